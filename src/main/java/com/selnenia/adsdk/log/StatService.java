/*
 * Counts named events in memory and periodically uploads the totals through RequestDispatch,
 * buffering them in files in the app's files directory. addStat bumps per-key counts in mStatMap;
 * the run loop wakes about once a second and appends the map to .stat5 as one block. When the
 * network is up, no upload is running and the send interval has passed, it renames that file to
 * .stat5.sdi and uploads it on a separate thread. The file starts with a 4-byte total length that
 * includes itself, followed by blocks of a 4-byte size and then UTF key and int count pairs.
 */
package com.selnenia.adsdk.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnenia.adsdk.Util;
import com.selnenia.adsdk.dao.RequestDispatch;
import com.selnenia.adsdk.download.Constants;
import com.selnenia.adsdk.utils.NetworkProber;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatService extends Thread {
	private int mSendStatInterval;
	private Context mContext;
	private File mStatFile;
	private File mStatFileSending;
	private RandomAccessFile mStatRaf;
	private boolean mSending;
	private long mLastSentTime;
	private static StatService sInstance;

	private ByteArrayOutputStream mTmpByteArrayOutputStream;
	private DataOutputStream mTmpDataOutputStream;

	private ConcurrentHashMap<String, Integer> mStatMap;

	private static boolean mRunning = false;
	public static final String SETTING_STATE_TIME = "setting_state_time";

	public StatService(Context context) {
		mTmpByteArrayOutputStream = new ByteArrayOutputStream();
		mTmpDataOutputStream = new DataOutputStream(mTmpByteArrayOutputStream);

		mStatMap = new ConcurrentHashMap<String, Integer>();

		mContext = context;
		mStatFile = new File(context.getFilesDir(), ".stat5");
		mStatFileSending = new File(context.getFilesDir(), ".stat5.sdi");
		final SharedPreferences sp = mContext.getSharedPreferences(Constants.SYS_PACKAGE, Context.MODE_PRIVATE);
		// Minimum gap in milliseconds between uploads, read from shared preferences with a default
		// of 1000.
		mSendStatInterval = sp.getInt(SETTING_STATE_TIME, 1000);
		// The thread starts from the constructor, so every new StatService begins its run loop at
		// once.
		start();
	}

	public static synchronized StatService getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StatService(context);
		}

		return sInstance;
	}

	public void addStat(String keyName) {
		addStat(keyName, false);
	}

	public void addStat(String... keyNames) {
		if (keyNames != null && keyNames.length > 0) {
			// Parts are joined with no separator, so ("ad", "click") is counted under "adclick".
			final StringBuilder sb = new StringBuilder(keyNames.length * 6);
			for (final String st : keyNames) {
				sb.append(st);
			}
			final String key = sb.toString();
			addStat(key);
		}
	}

	public void addStat(String keyName, boolean force) {
		// Keys containing downloadstart or downloadsuccess stay at 1 however often they are added;
		// every other key counts up by one per call.
		Integer value = mStatMap.get(keyName);
		if (value == null) {
			mStatMap.put(keyName, 1);
		} else {
			// download start/success keys are counted only once
			if(keyName.contains("downloadstart") || keyName.contains("downloadsuccess") || keyName.contains("slientdownloadstart") || keyName.contains("slientdownloadsuccess")){
				
			}else{
				mStatMap.replace(keyName, value + 1);
			}
			
		}

		// interrupt cuts the run loop's sleep short so the count is flushed without waiting out
		// the full second.
		if (force) {
			interrupt();
		}
	}

	@Override
	public void run() {
		// mRunning is static, so only the first StatService thread to get here runs the loop; any
		// later one returns and its thread ends.
		if (mRunning) {
			return;
		}
		mRunning = true;
		while (true) {
			
			
			try {
				sleep(SLEEP_TIMEOUT);
			} catch (final InterruptedException e) {
			}
				
			if (mStatMap.size() > 0) {
				flushStat();
			}
			if (!mSending && NetworkProber.isNetworkAvailable(mContext)) {
				// mLastSentTime changes only after a successful upload or an empty file, so after
				// failed uploads the next pass may try again at once.
				if (mLastSentTime == 0
						|| mLastSentTime + mSendStatInterval < System
								.currentTimeMillis()) {
					if (mStatFile.length() > 0) {
						// A .stat5.sdi left by an earlier send that stopped early is sent again as
						// is, and .stat5 keeps growing until that file is deleted.
						if (!mStatFileSending.exists()) {
							prepareFileForSending();
						}
						sendStat();
					}
				}
			}
		}
	}

	private void prepareFileForSending() {
		final File oldFile = new File(mStatFile.getAbsolutePath());
		final File newFile = new File(mStatFileSending.getAbsolutePath());
		if (oldFile.exists()) {
			// Renaming first and then dropping mStatRaf makes the next flushStat create a fresh
			// .stat5, so new counts never go into the file being sent.
			oldFile.renameTo(newFile);
		}
		if (mStatRaf != null) {
			try {
				mStatRaf.close();
				mStatRaf = null;
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void sendStat() {
		mSending = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				DataInputStream dis = null;
				try {
					final int statFileLength;
					try {
						dis = new DataInputStream(new FileInputStream(
								mStatFileSending));
						// the header holds the file length including itself
						statFileLength = dis.readInt() - INTEGER_SIZE;
						// A header of 4 or less means no blocks were written, so the file is
						// dropped and counted as sent.
						if (statFileLength <= 0) {
							mStatFileSending.delete();
							mLastSentTime = System.currentTimeMillis();
							return;
						}
					} catch (final Exception e) {
						e.printStackTrace();
						// On a read failure the file is kept for a later pass; finally still
						// clears mSending.
						return;
					}
					int length = statFileLength;

					final HashMap<String, Integer> tempMap = new HashMap<String, Integer>();
					// length counts bytes left after the header, and each block uses its data plus
					// its 4-byte size: a header of 18 leaves 14, and one 10-byte block subtracts
					// 14 and ends the loop.
					while (length > 0) {
						final byte[] block = readNextBlock(dis);
						if (block == null) {
							break;
						}
						final DataInputStream blockIn = new DataInputStream(
								new ByteArrayInputStream(block, 0, block.length));
						while (true) {
							// null marks the end of this block's bytes, which ends its entries.
							final String key = readUTF(blockIn);
							if (key == null) {
								break;
							}
							final int value = blockIn.readInt();
							final Integer previous = tempMap.get(key);
							if (previous == null) {
								tempMap.put(key, value);
							} else {
								if(key.contains("downloadstart") || key.contains("downloadsuccess") || key.contains("slientdownloadstart") || key.contains("slientdownloadsuccess")){
									
								}else{
									tempMap.put(key, previous + value);
								}
								
							}
						}
						length -= block.length + INTEGER_SIZE;
					}
					if (tempMap.size() > 0) {
						RequestDispatch dispath = new RequestDispatch();
						for (final Map.Entry<String, Integer> entry : tempMap
								.entrySet()) {
							// Each key is uploaded once with its merged count, e.g. ("open", 2)
							// and ("open", 3) in two blocks send "open" with 5.
							final LogStatusMode lsm = dispath.uploadAccessLogs(
									mContext, entry.getKey(), entry.getValue());
							if (lsm != null && lsm.getCode() == 200) {
								mLastSentTime = System.currentTimeMillis();
							} else {
								// A key whose upload fails goes back through addStat, once per
								// count, to be written in a later flush and sent again.
								for (int i = 0; i < entry.getValue(); i++) {
									addStat(entry.getKey());
								}
							}
						}
						// The file is deleted even when some uploads fail, since their counts are
						// back in mStatMap for a later flush.
						mStatFileSending.delete();
					} else {
						mStatFileSending.delete();
						mLastSentTime = System.currentTimeMillis();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					mSending = false;
					Util.close(dis);
				}
			}
		}).start();
	}

	private void flushStat() {
		try {
			if (mStatRaf == null) {
				mStatRaf = new RandomAccessFile(mStatFile, "rw");
			}
			// curFileLength is where written data ends; for a new or header-only file, writing
			// starts right after the 4-byte header.
			int curFileLength = INTEGER_SIZE;
			if (mStatRaf.length() > INTEGER_SIZE) {
				mStatRaf.seek(0L);
				curFileLength = mStatRaf.readInt();
			}
			if (curFileLength > INTEGER_SIZE) {
				mStatRaf.seek(curFileLength);
			} else {
				mStatRaf.seek(INTEGER_SIZE);
			}
			mTmpByteArrayOutputStream.reset();
			final Iterator<String> it = mStatMap.keySet().iterator();
			while (it.hasNext()) {
				final String key = it.next();
				// Each count is removed as it is written, so a count added after its key is
				// removed waits for the next flush.
				final int value = mStatMap.remove(key).intValue();
				mTmpDataOutputStream.writeUTF(key);
				mTmpDataOutputStream.writeInt(value);
			}
			mTmpDataOutputStream.flush();
			final byte[] block = mTmpByteArrayOutputStream.toByteArray();
			// Block first, header last: from header 4, a 10-byte block puts its size at offset 4,
			// data at 8, and a new header of 18.
			mStatRaf.writeInt(block.length);
			mStatRaf.write(mTmpByteArrayOutputStream.toByteArray());

			mStatRaf.seek(0L);
			mStatRaf.writeInt(curFileLength + INTEGER_SIZE + block.length);
			mStatRaf.getFD().sync();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Block size limit used by readNextBlock.
	 */
	private static final int ONE_MEGABYTE = 1048576;

	private String readUTF(DataInputStream dis) throws Exception {
		String utf = null;
		try {
			utf = dis.readUTF();
		} catch (EOFException e) {
		}

		return utf;
	}

	private void readBlockFully(InputStream in, byte[] block) throws Exception {
		final int size = block.length;
		int offset = 0;
		do {
			// Stops at end of stream, leaving the rest of the array as zeros.
			final int r = in.read(block, offset, size - offset);
			if (r == -1) {
				break;
			}
			offset += r;
		} while (offset != size);
	}

	private byte[] readNextBlock(DataInputStream dis) throws Exception {
		final int value = dis.readInt();
		// A size of -1 or over one megabyte is treated as the end of the blocks.
		if (value == -1 || value > ONE_MEGABYTE) {
			return null;
		}

		final byte[] block = new byte[value];
		readBlockFully(dis, block);

		return block;
	}

	private static final int INTEGER_SIZE = 4;
	private static final int SLEEP_TIMEOUT = 1000;

}
