/*
 * Downloads one byte range of a file over HTTP and writes it into a shared save file at that
 * range's offset. Thread n of threadSize covers bytes block*(n-1) to block*n-1, the last thread is
 * open-ended to the file end, and a thread resumes after the downLength bytes it already fetched.
 * Each chunk read is written first, then reported to the SmartDownloader through update, with the
 * thread's running total, and append, with the chunk size. On failure, downLength is set to -1 and
 * error is called. setStop asks the loop to end between chunks.
 */
package com.selnenia.adsdk.download;

import android.util.Log;

import com.selnenia.adsdk.AdSdk;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 下载数据块线程类
 */
public class DownloadThread implements Runnable {
	private static final String TAG = "SmartDownloadThread";

	private File saveFile;
	private URL downUrl;
	private int block;
	/** Downloader **/
	private SmartDownloader downloader;

	private int threadId = -1;
	private int downLength;

	private boolean finish = false;

	private boolean isActivity;

	/*
	 * 线程管理
	 */
	private volatile boolean isStop = false;

	private int threadSize;

	public DownloadThread(SmartDownloader downloader, URL downUrl, File saveFile, int block, int downLength , int threadId,
			int threadSize) {
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.block = block;
		this.downloader = downloader;
		this.threadId = threadId;
		this.downLength = downLength;
		this.threadSize = threadSize;
		isStop = false;
	}

	@Override
	public void run() {
		isActivity = true;
		
		// When downLength already equals or exceeds block, run makes no request at all.
		if(downLength < block) {
			RandomAccessFile threadfile = null; 
			InputStream inStream = null;
			HttpURLConnection http = null;
			try {
				
				http = createHttpURLConnection(downUrl);
				http.setRequestProperty("Referer", downUrl.toString());
				// Thread ids start at 1. Example: block 1000, threadId 2, downLength 300 gives
				// startPos 1300 and endPos 1999, so the header is bytes=1300-1999.
				int startPos = block * (threadId - 1) + downLength;// 开始位置
				int endPos = block * threadId - 1;// 结束位置
				// 最后一组，终点为文件的总大小
				if (threadId == (threadSize)) {
					// Open-ended, so any remainder past threadSize*block, when the file length is
					// not a multiple of block, still reaches the last thread.
					http.setRequestProperty("Range", "bytes=" + startPos + "-");
				} else {
					http.setRequestProperty("Range", "bytes=" + startPos + "-"+ endPos);
				}

				inStream = http.getInputStream();
				byte[] buffer = new byte[1024 * 50];
				int len = 0;
				print("Thread " + this.threadId + " start download from position "+ startPos);
				
				// Each thread opens its own handle and seeks to its own start, so the ranges land
				// in separate regions of one file. Mode rwd writes content to storage
				// synchronously.
				threadfile = new RandomAccessFile(this.saveFile, "rwd");
				threadfile.seek(startPos);
				
				// isStop is checked before each read and again after it, so a stop that arrives
				// during a blocking read discards that chunk instead of writing it.
				while (!isStop&&(len = inStream.read(buffer)) != -1) {
					if(isStop){
						break;
					}
					threadfile.write(buffer, 0, len);
					downLength += len;
					//通知目标线程更新下载进度
					downloader.update(this.threadId, downLength);
					//全局信息加入增长的字节
					downloader.append(len);
				}
				print("Thread " + this.threadId + " download finish");
			
				// Also set when the loop ended through setStop, not only at end of stream.
				this.finish = true;

			} catch (Exception e) {
				this.isActivity = false;
				// getDownLength then reports -1 rather than the number of bytes already written.
				this.downLength = -1;
				downloader.error();
				print("Thread " + this.threadId + ":" + e);

			}finally{
				// Close failures are ignored, so cleanup never replaces the outcome of the
				// download.
				try {
					if(threadfile!=null){
						threadfile.close();
					}
					if(inStream!=null){
						inStream.close();
					}
					if(http!=null){
						http.disconnect();
					}
				} catch (Exception e2) {
				}
			}
			
			this.isActivity = false;
		}
	}

	private static void print(String msg) {
		Log.i(TAG, msg);
	}

	public boolean isFinish() {
		return finish;
	}

	public long getDownLength() {
		return downLength;
	}

	public boolean isActivity() {
		return isActivity;
	}

	public void setStop() {
		isStop = true;
	}
	
	/** 创建HTTP连接 */
	public HttpURLConnection createHttpURLConnection(URL url) {
		HttpURLConnection conn = null;
		// A proxy is used only when needProxySetting is true and a default proxy host exists; a
		// port of 0 or below falls back to 80.
		try {
			Proxy mProxy = null;
			String proxyHost = android.net.Proxy.getDefaultHost();
			int proxyPort = android.net.Proxy.getDefaultPort();
			if(Downloader.needProxySetting(AdSdk.mContext)) { // 是代理模式
				if (proxyHost != null) { // 设置代理
					if (proxyPort <= 0) proxyPort = 80;
					mProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
				}
			}
			if (mProxy == null) {
				conn = (HttpURLConnection) url.openConnection();
			} else {
				// Sends the request to the proxy host and port with the original path, and names
				// the real host in an X-Online-Host header.
				if(Downloader.mTryXOnlineHost){
					// 代理模式，将代理假定为X-Online-Host, 在header中标记真正的请求头中的host
					String urlstr = url.toString();
					String newUrlStr = "http://" + proxyHost + ":" + proxyPort + Downloader.getPath(urlstr);
					URL newUrl = new URL(newUrlStr);
					conn = (HttpURLConnection) newUrl.openConnection();
					conn.setRequestProperty("X-Online-Host", Downloader.getHostName(urlstr));
				} else{
					conn = (HttpURLConnection) url.openConnection(mProxy);
				}
			}
			conn.setRequestProperty("User-Agent", "J2ME/UCWEB7.4.0.57/139/999");
			 // 读取返回结果的格式
            conn.setRequestProperty("Accept", "text/xml,text/javascript,text/html");
			// 10*3000 is 30000 ms, so both the read and connect timeouts are 30 seconds.
			conn.setReadTimeout(10*3000);
			conn.setConnectTimeout(10*3000);
	        conn.setInstanceFollowRedirects(true);
	        conn.setDoInput(true);
	        conn.setRequestProperty("Connection", "Keep-Alive");
		} catch(Exception e){}
		return conn;
	}
}
