/*
 * Unpacks a zip from the Portset folder on external storage into a subfolder of it, showing a
 * progress bar, then deletes the zip and returns RESULT_OK. onCreate builds both paths from intent
 * extras, rejects any that resolve outside Portset, and starts UnZip, whose constructor creates
 * the destination folder. doInBackground walks the entries, writes files and publishes a running
 * count, then calls onPostExecute directly, which deletes the zip and calls exitProg; an exception
 * instead ends with RESULT_CANCELED.
 */
package com.ixvivia.usersymbolslite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UpdateNotice extends Activity {
	String groupdir = Environment.getExternalStorageDirectory().toString()+"/Portset"; 	

	private ProgressBar progressBar; 
	TextView tv1;
	TextView tv2;
	MediaPlayer mpWait;

	
	String zipFile;
	String zipFileName;
	String destFolder;
	int size;
	public String AppName;
	BroadcastReceiver pReceiver;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.result); 
        
        AppName = getApplicationName(this); 
        progressBar = findViewById(R.id.progressBar1);
        tv1 = findViewById(R.id.updating);
        tv2 = findViewById(R.id.progress);

    	Intent i = getIntent();
    	// "zipname" is given without the ".zip" suffix, which is added below; "dest" names a
    	// folder under Portset.
    	zipFileName = i.getStringExtra("zipname");
    	destFolder = i.getStringExtra("dest");

		String zipPath = Environment.getExternalStorageDirectory() + "/Portset/" + zipFileName+".zip";
 		String destPath = Environment.getExternalStorageDirectory() + "/Portset/" + destFolder + "/";
 		File baseDir = new File(Environment.getExternalStorageDirectory() + "/Portset");
 		// A name such as "../x" canonicalises outside Portset, so the screen closes before any
 		// folder is created or entry read.
 		if (!isWithin(baseDir, new File(zipPath)) || !isWithin(baseDir, new File(destPath))) {
 			finish();
 			return;
 		}
    	UnZip uz = new UnZip(zipPath, destPath);
 		uz.execute();        
    }
    		
    /**
     * Canonical paths resolve ".." and symbolic links; appending the separator keeps
     * "/sd/Portset2" from passing as inside "/sd/Portset". An IOException counts as outside.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the label string resource named in the application's manifest info.
     */
    public static String getApplicationName(Context context) {
        final int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }
    
    private class UnZip extends AsyncTask<Void, Integer, Integer> {
		private String _zipFile; 	
		private String _location;
		private int per=0;
		
		public UnZip(String zipFile, String location) {
			_zipFile = zipFile;
			_location = location;

			// Creates the destination folder itself, so top-level files (folder "") have somewhere
			// to go.
			_dirChecker("");
		}
	 
		protected Integer doInBackground(Void... params) {
			try  { 
				ZipFile zipFile = new ZipFile(_zipFile);
				// The maximum is the entry count, which matches per since per rises once for every
				// entry, directory or file.
				progressBar.setMax(zipFile.size());
				
				FileInputStream fin = new FileInputStream(_zipFile);
				ZipInputStream zin = new ZipInputStream(fin);
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					String entryName = ze.getName();
					int nameLength = entryName.length();
					int firstSlash = entryName.indexOf("/");
					int lastSlash = entryName.lastIndexOf("/");
					// The first path segment is dropped: "pack/img/a.png" gives folder "img" and
					// is written to dest + "img/a.png"; "pack/" and "pack/a.png" give folder "".
					String folder = lastSlash > firstSlash ? entryName.substring(firstSlash+1, lastSlash) : "";
					
					// A name ending in "/" is a directory entry: "pack/img/" creates dest + "img".
					if ((lastSlash+1)==nameLength) {
						_dirChecker(folder);
					}
					else {
						String fileName = entryName.substring(lastSlash+1, nameLength);
						// With folder "", "pack/a.png" is written to dest + "/a.png".
						File outFile = new File(_location + folder+"/" + fileName);
						// skip entries that would be written outside the target folder
						if (outFile.getCanonicalPath().startsWith(new File(_location).getCanonicalPath() + File.separator)) {
							FileOutputStream fout = new FileOutputStream(outFile);

					        // ZipInputStream reports end of stream at the end of the current
					        // entry, so only this entry's bytes are copied.
					        streamCopy(zin, fout);
					        zin.closeEntry();
					        fout.close();
						}
					}			
					// Skipped entries and directories are counted too, so the bar reaches its
					// maximum after the last entry.
					per = per+1; 
					publishProgress(per);					
				}
				zin.close();
				zipFile.close();
				// The zip is deleted and RESULT_OK returned only if every entry was read without
				// an exception.
				onPostExecute();
			}
			catch(Exception e) {
				// A failed unpack still ends the screen, with RESULT_CANCELED for the caller.
				setResult(RESULT_CANCELED);
				finish();
			}
			return per; 
		}

		protected void onProgressUpdate(Integer ... progress) {
			// Shows the field per, which holds the same count as the published value.
			progressBar.setProgress(per);
        }
		
		protected void onPostExecute(Integer ... result) {
            // Rebuilds the same path onCreate passed to UnZip, from the same zipFileName.
            String zipFile = Environment.getExternalStorageDirectory()+"/Portset/" + zipFileName+".zip";
            File zfile = new File(zipFile);
            zfile.delete();  
            exitProg();
        }

        private void _dirChecker(String dir) {
 			File f = new File(_location + dir);
 			if(!f.isDirectory()) {f.mkdirs(); }
        }
 	}  	

    /**
     * Copies in 32 KB chunks until read returns -1 and closes neither stream; the caller owns
     * both.
     */
    public static void streamCopy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[32 * 1024];
        int count;
        while ((count = in.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
    }    
    
    /**
     * Returns RESULT_OK with an intent carrying no extras, then closes the screen.
     */
    public void exitProg()
    {
    	Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
     }
}
