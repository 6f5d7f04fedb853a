/*
 * Packs the given paths into one zip archive whose comment records the current user ID. zipFiles
 * stores plain files under their bare names, and for a directory stores an entry with a trailing
 * slash followed by each direct child under its bare name; addFileToZip copies one file. Paths
 * that are neither a file nor a directory are skipped, and I/O errors are logged.
 */
package com.fenterel.bi.update;

import com.fenterel.bi.activity.PlbsComApp;
import com.fenterel.bi.service.log.AppLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p>Zip压缩工具</p>
 * 
 */
public final class ZipHelper {

	/**
	 * The stream is kept on the instance, so one ZipHelper should run one zipFiles call at a time.
	 */
	private ZipOutputStream zipStream = null;
	
	public final void zipFiles(String[] files, String zipName) {
		// 创建ZIP类 
		int numberOfFiles = files.length;
		try {
			FileOutputStream outStream = new FileOutputStream(zipName);
			zipStream = new ZipOutputStream(outStream);
			
			String userId = "";
			if(PlbsComApp.getInstance().getSettings() != null){
				userId += PlbsComApp.getInstance().getSettings().getUserId();
			}
			zipStream.setComment("userid:"+ userId);
			
			BufferedOutputStream buffOut = new BufferedOutputStream(zipStream);
			for (int i = 0; i < numberOfFiles; i++) {
				File aFile = new File(files[i]);
				if (aFile.isFile()) {
					addFileToZip(aFile, zipStream, buffOut);
				} else if (aFile.isDirectory()) {
					zipStream.putNextEntry(new ZipEntry(aFile.getName() + "/"));
					File[] inFiles = aFile.listFiles();
					for (int j = 0; j < inFiles.length; j++) {
						addFileToZip(inFiles[j], zipStream, buffOut);
					}
				}
			}
			buffOut.close();
		} catch (IOException e) {
			AppLogger.logException("",e);
		} finally {
			if(zipStream != null){
			  try {
				  zipStream.close();
			  } catch (IOException e) {
				  AppLogger.logException("",e);
			  }
			}
		}
	}
	
	private static void addFileToZip(File aFile, ZipOutputStream zipOut,
			BufferedOutputStream buffOut) throws IOException {
		BufferedInputStream fi = new BufferedInputStream(
				new FileInputStream(aFile));
		try {
			zipOut.putNextEntry(new ZipEntry(aFile.getName()));
			int temp;
			byte[] data = new byte[1024];
			while ((temp = fi.read(data)) != -1) {
				buffOut.write(data, 0, temp);
			}
			// The flush is needed because the next putNextEntry closes the current entry, so bytes
			// left in the shared buffer would land in the following entry.
			buffOut.flush();
		} finally {
			fi.close();
		}
	}

}
