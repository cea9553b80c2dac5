/*
 * Runs one media scan and stores the result. It records the start time, then scans two app folders
 * plus either the external storage root or each saved folder. Next it sorts the binder's found
 * files by path and either merges new paths into FileScanner's cached list or overwrites the saved
 * list. At the end it stores the found count and sends two broadcasts so listeners can refresh.
 */
package com.example.ffmpeg_test.Service;

import android.content.Intent;
import android.os.Environment;

import com.example.ffmpeg_test.Util.AppUtil;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;

import java.io.File;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public final class ScanTask implements Runnable
{
	// mode 非0且不强制时只把新文件合并进已有列表，否则用扫描结果覆盖已有列表
    public final ScanFileService.ScanBinder scanBinder;
    public final int mode;
    public final boolean force;
    public ScanTask(ScanFileService.ScanBinder scanBinder, int mode, boolean force)
    {
    	this.scanBinder = scanBinder;
    	this.mode = mode;
    	this.force = force;
    }

	@Override
	public final void run()
	{
		String dateStr = ("" + System.currentTimeMillis());
		PlayDataStore.getInstance().putPlayInfo("last_scan_time", dateStr);
		
		String[] targetFolders = null;
		// Saved folders are stored one path per line; blank lines are skipped below.
		String lastScanFolderStr = PlayDataStore.getInstance().getPlayInfo("last_scan_folder");
		if(lastScanFolderStr != null && lastScanFolderStr.length() > 0)
		{
			targetFolders = lastScanFolderStr.split("\n");
		}
		
		// 扫描目标文件夹设置
		if(targetFolders == null || targetFolders.length <= 0)
		{
			// 默认扫描设置
			scanBinder.scanDirectory(new File(AppUtil.getDirPath("sample")), 0);
			scanBinder.scanDirectory(new File(AppUtil.getDirPath("superplayer")), 0);
			
			// 外部存储根目录
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file = new File(sdPath+"/");
			scanBinder.scanDirectory(file, 0);
		}
		else
		{
			// 固化扫描设置
			scanBinder.scanDirectory(new File(AppUtil.getDirPath("sample")), 0);
			scanBinder.scanDirectory(new File(AppUtil.getDirPath("superplayer")), 0);
			int i, length = targetFolders.length;
			for(i = 0; i < length; i++)
			{
				if(targetFolders[i].length() > 0)
					scanBinder.scanDirectory(new File(targetFolders[i]), 0);
			}
		}
		
		// 按路径排序扫描结果
		LinkedHashMap<String, FileScanner.MediaFileInfo> sortedFiles = new LinkedHashMap<String, FileScanner.MediaFileInfo>();
		LinkedList<String> paths = new LinkedList<String>();
		for(String path : scanBinder.foundFiles.keySet())
		{
			paths.add(path);
		}
		// The binder's map is replaced by this sorted copy, so later reads see the paths in
		// FilePathComparator order.
		paths.sort(new FilePathComparator());
		for(String path : paths)
		{
			sortedFiles.put(path, scanBinder.foundFiles.get(path));
		}
		scanBinder.foundFiles = sortedFiles;
		
		int newCount = 0;
		if(mode != 0 && !force)
		{
			// An empty scan leaves the cached list untouched in merge mode.
			if(sortedFiles.size() != 0)
			{
				AbstractMap<String, FileScanner.MediaFileInfo> cachedFiles = FileScanner.fileMap;
				// With no cached list, the saved one is loaded; if that is empty too, the scan
				// result becomes both the saved list and the cache, and the loop below then finds
				// nothing new.
				if(cachedFiles == null || cachedFiles.size() == 0)
				{
					LinkedHashMap<String, FileScanner.MediaFileInfo> loadedFiles = FileScanner.loadFileList(true);
					FileScanner.fileMap = loadedFiles;
					if(loadedFiles == null || loadedFiles.size() == 0)
					{
						FileScanner.saveFileList(sortedFiles);
						FileScanner.fileMap = sortedFiles;
					}
				}
				for(String path : sortedFiles.keySet())
				{
					// Only paths missing from the cache are added, so existing entries keep their
					// stored info and files absent from this scan stay listed.
					if(!FileScanner.fileMap.containsKey(path))
					{
						FileScanner.fileMap.put(path, sortedFiles.get(path));
						newCount++;
					}
				}
				if(newCount > 0)
					FileScanner.saveFileList(FileScanner.fileMap);
			}
		}
		else
		{
			// Overwrites the saved list with this scan's results alone.
			FileScanner.saveFileList(sortedFiles);
			FileScanner.loadFileList(true);
		}
		
		// The stored count is this scan's total, not the size of the merged list.
		String foundFilesSizeStr = "" + scanBinder.foundFiles.size();
		PlayDataStore.getInstance().putPlayInfo("last_scan_file_count", foundFilesSizeStr);
		
		Intent intent = new Intent("RecvScanFile");
		intent.putExtra("intent_extra_scan_file", 1);
		scanBinder.service.sendBroadcast(intent);
		// The hub shows the scan count.
		scanBinder.service.sendBroadcast(new Intent("ActionFileCountChange"));
	}
}
