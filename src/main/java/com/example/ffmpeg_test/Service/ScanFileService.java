/*
 * Bound service whose binder walks directory trees and collects audio and video files of at least
 * 5 seconds into foundFiles, keyed by absolute path. Duration, album and artist come from
 * MediaMetadataRetriever. The name is the file name without its last extension, and the folder is
 * the parent directory's name. Nothing here clears the map, so repeated scans on one binder add to
 * it, and ScanFileNumAction broadcasts report its size as the walk goes on.
 */
package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.FileScanner;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * 后台扫描媒体文件
 */
public class ScanFileService extends Service
{

    
    public final ScanBinder binder = new ScanBinder(this);

	@Override
	public final IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public final void onCreate()
	{
		super.onCreate();
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
	}
	
	public static final class ScanBinder extends Binder
	{
		public ScanFileService service;
        public LinkedHashMap<String, FileScanner.MediaFileInfo> foundFiles = new LinkedHashMap<String, FileScanner.MediaFileInfo>();

		public ScanBinder(ScanFileService service)
		{
			this.service = service;
		}

		/**
		 * Recurses into subdirectories that are not hidden, passing layer + 1; a call with a layer
		 * above 8 returns at once, so from layer 0 at most nine levels are read.
		 */
		public final void scanDirectory(File directory, int layer)
		{
			if(layer > 8)// 保护措施
				return;
			File[] files = directory.listFiles();
			// Directories that cannot be listed (listFiles gives null) and empty ones add nothing.
			if(files == null || files.length <= 0)
				return;
			FileScanner.MediaFileInfo info;
			for (File file : files)
			{
				if (file.isFile())
				{				
					String filename = file.getName();
					int index = filename.lastIndexOf(".");
					if(index != -1)
					{
						filename = filename.substring(0, index);
					}
					String folder = file.getParentFile().getName();
					if(AppUtil.isAudioFile(file.getName()) || AppUtil.isVideoFile(file.getName()))
					{
						String filePath = file.getAbsolutePath();
						try
						{
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							retriever.setDataSource(filePath);
							retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
							String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
							String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
							String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							retriever.release();
							// A file with no duration is dropped without being recorded.
							if(durationStr == null || durationStr.length() == 0)
								;
							else
							{
								int duration = Integer.parseInt(durationStr);
								if(duration >= 5000)// 短于5秒的媒体文件忽略
								{
									info = new FileScanner.MediaFileInfo();
									info.path = filePath;
									if(filename != null)
										info.name = filename;
									info.folder = folder;
									if(album != null)
										info.album = album;
									if(artist != null)
										info.artist = artist;
									info.duration = duration;
									foundFiles.put(filePath, info);
								}
							}
						}catch (Exception e)
						{
							// A failure while reading metadata or parsing the duration skips only
							// this file, and the walk goes on.
							Log.w("123456", "parseFile error: " + filePath);
							e.printStackTrace();
						}
					
						// This runs for every media file checked, including skipped ones, so one
						// count can be broadcast several times, e.g. size 5 again when the next
						// file is too short; a size of 0 also triggers it.
						if(foundFiles.size() % 5 == 0)
						{
							Intent intent = new Intent("ScanFileNumAction");
							intent.putExtra("intent_extra_scan_file_num", foundFiles.size());
							service.sendBroadcast(intent);
						}
					}
				}
				else if(file.isDirectory())
				{
					if (file.isHidden())
					{
					} else
					{
						scanDirectory(file, layer + 1);
					}
				}
			}
		}

	}
}
