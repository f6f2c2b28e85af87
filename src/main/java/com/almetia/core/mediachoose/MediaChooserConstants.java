/*
 * Reports a file's length in whole megabytes, rounded down: 1,572,864 bytes gives 1.
 */
package com.almetia.core.mediachoose;

import java.io.File;

/**
 * 媒体选择的公用方法
 */
public class MediaChooserConstants {

	public MediaChooserConstants() {
	}

	/** 文件大小，单位MB（取整） */
	public long mediaFileSizeInMb(File file, boolean isVideo) {
		return file.length() / (1024 * 1024);
	}
}
