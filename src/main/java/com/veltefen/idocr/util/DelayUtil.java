/*
 * Measures round-trip network delay to a fixed host and reports it to an Android Handler.
 * getDelayTime checks the repeat count and then, on a new thread, opens one TCP connection with
 * tcpInit. It calls sendTCP up to mtimes times, averages the results and posts a READ_CARD_DELAY
 * message whose arg1 holds either the average in milliseconds or a negative error code, then calls
 * closeTcpsocket. The socket and its streams are static fields, so tcpInit must run before
 * sendTCP, and overlapping runs share them. sendHttpData separately times one HTTP POST.
 */
package com.veltefen.idocr.util;

import android.os.Handler;
import android.os.Message;

import com.veltefen.idocr.http.CodecUtil;
import com.veltefen.idocr.http.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DelayUtil {

	/**
	 * Every message posted by getDelayTime uses this value as its what.
	 */
	public static final int READ_CARD_DELAY = 40000004;
	public Handler mhan;
	public static String ip = "delaytest.example";
	public static int port = 9999;
	public static long average = 0l;
	public static Socket msocket;
	public static OutputStream socketOut;
	public static InputStream socketIn;
	/**
	 * Counts replies in the current run that did not match the expected bytes. It is reset after
	 * each connect and reduces the divisor of the average.
	 */
	public static int failedTime = 0;

	// 计算之间的延时，网络请求需要放入子线程操作
	public static void getDelayTime(final Handler handler, int mtimes) {

		LogUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~时延开始~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		// Counts outside 1..5 start no thread and post -13011 at once on the calling thread.
		if (mtimes > 0 && mtimes <= 5) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					int errorCode = 0;
					// average is static, so it is reset at the start of each run.
					average = 0l;
					long totalTime = 0;
					byte[] tcpinput = CodecUtil.hexToBytes("48454C4C574F5244");
					errorCode = tcpInit(ip, port, handler);
					if (errorCode < 0) {
						Message msg = new Message();
						msg.what = READ_CARD_DELAY;
						msg.arg1 = errorCode;
						handler.sendMessage(msg);
						return;
					} else {
						failedTime = 0;
						long time = 0;
						// The first negative result posts its error code and zeroes totalTime, so
						// no average message follows.
						for (int i = 0; i < mtimes; i++) {
							time = sendTCP(tcpinput);
							if (time < 0) {
								Message msg = new Message();
								msg.what =  READ_CARD_DELAY;
								msg.arg1 = (int) time;
								handler.sendMessage(msg);
								totalTime = 0;
								break;
							} else
								totalTime = totalTime + time;
						}
						// Mismatched replies add 0 and are excluded from the divisor. For example,
						// with mtimes 3, times of 40 and 50 plus one mismatch give 90 / (3 - 1) =
						// 45.
						if (totalTime > 0) {
							if (failedTime != 0 && failedTime <= mtimes) {
								average = totalTime / (mtimes - failedTime);
							} else {
								average = totalTime / (mtimes);
							}

							Message msg = new Message();
							msg.what = READ_CARD_DELAY;
							msg.arg1 = (int) average;
							handler.sendMessage(msg);
							LogUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~时延结束~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + "总:"
									+ totalTime + "  -  平均:" + average);
						}
						try {
							closeTcpsocket();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return;

					}
				}

			}).start();

		} else {
			Message msg = new Message();
			msg.what =  READ_CARD_DELAY;
			msg.arg1 = -13011;
			handler.sendMessage(msg);
		}

	}

	public static void closeTcpsocket() throws IOException {
		try {
			LogUtil.log("closeTcpsocket");
			if (socketIn != null)
				socketIn.close();
			if (socketOut != null)
				socketOut.close();
			if (msocket != null)
				msocket.close();

		} catch (IOException ex) {
			throw ex;
		}
	}

	/**
	 * Returns 0 on success, -20003 on timeout and -20004 on any other exception. The connect waits
	 * up to 3 seconds, reads time out after 5 seconds, and Nagle is off so the small probe is sent
	 * immediately.
	 */
	public static int tcpInit(String ip, int port, final Handler handler) {
		try {
			msocket = new Socket();
			msocket.connect(new InetSocketAddress(ip, port), 3000);

			if (!msocket.isConnected()) {
				msocket.connect(new InetSocketAddress(ip, port), 2000);
			}
			msocket.setSoTimeout(5000);
			msocket.setTcpNoDelay(true);

			socketOut = msocket.getOutputStream();
			socketIn = msocket.getInputStream();
			return 0;
		} catch (SocketTimeoutException e) {
			LogUtil.log("  tcpInit SocketTimeoutException   " + e.toString());
			return -20003;
		} catch (Exception e) {
			LogUtil.log("  tcpInit Exception   " + e.toString());
			return -20004;
		}
	}

	/**
	 * Returns the milliseconds from write to read when the reply is exactly the two expected
	 * bytes. Any other reply returns 0 and increments failedTime, and an exception returns a
	 * negative code. tcpInit must have set the static socket and streams first.
	 */
	public static long sendTCP(byte[] msg) {
		long time = 0l;

		byte[] socketinbyte = new byte[2];
		try {
			long starttime = System.currentTimeMillis();
			LogUtil.log("  Delay sendTCP in  " + CodecUtil.bytesToHex(msg));
			sendcardtran(socketOut, msg);
			msocket.setSoTimeout(5000);
			// read may return fewer than two bytes, or -1 at end of stream, so the length check
			// rejects partial replies even if the buffer happens to match.
			int length = socketIn.read(socketinbyte);
			if ("4F4B".equals(CodecUtil.bytesToHex(socketinbyte)) && length == 2) {
				time = System.currentTimeMillis() - starttime;
			} else
				failedTime = failedTime + 1;

			LogUtil.log("  Delay sendTCP out  " + CodecUtil.bytesToHex(socketinbyte) + "   length " + length + "  时间  " + time);
			return time;
		} catch (SocketTimeoutException e) {
			LogUtil.log("  sendTCP SocketTimeoutException   " + e.toString());
			return -20003;
		} catch (Exception e) {
			LogUtil.log("  sendTCP Exception   " + e.toString());
			return -20004;
		}
	}

	/**
	 * Times writing the body plus reading the whole response; only a 3-second connect timeout is
	 * set. The error codes match those of sendTCP.
	 */
	public static long sendHttpData() {

		URL postUrl;
		HttpURLConnection connection =null;
		PrintWriter out = null;
		BufferedReader in = null;
		try {
			postUrl = new URL("http://delaytest.example:9999/httptest/process/testInfo.do");
			connection = (HttpURLConnection) postUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("User-Agent", "directclient");
			connection.setRequestProperty("Connection", "close");
			connection.setConnectTimeout(3000);
			StringBuffer params = new StringBuffer();
			long starttime = System.currentTimeMillis();
			LogUtil.log("~~~~~~~~~~~~    Delay    stime      "+starttime+"");
			out = new PrintWriter(new OutputStreamWriter(connection.getOutputStream()));
			out.println("12345678900987654321");
			out.close();
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));


			String line;
			while ((line = in.readLine()) != null) {
				params.append(line);
			}

			in.close();
			long etime = System.currentTimeMillis()-starttime;
			LogUtil.log(" ~~~~~~~~~~~~~   Delay    etime      "+etime+"");
			connection.disconnect();
			return etime;

		} catch (SocketTimeoutException ce) {
			LogUtil.log("  ConnectTimeoutException   " + ce.toString());
			return -20003;
		} catch (Exception e) {
			LogUtil.log("  Exception   " + e.toString());
			return -20004;
		} finally {
			try {
				if (connection != null) {
					connection.disconnect();
				}
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * A null stream or null data writes nothing; flush pushes the bytes out before the caller
	 * waits for a reply.
	 */
	public static void sendcardtran(OutputStream output, byte[] data) throws IOException {
		if (data != null && output != null) {
			output.write(data, 0, data.length);
			output.flush();
		}
	}
}
