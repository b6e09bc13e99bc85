/*
 * Keeps one non-blocking TCP connection to a gateway on the GlobalEntity TCP port. Each outgoing
 * ProtocolMessage is sent as the compressed Base64 form of its XML followed by CRLF, and incoming
 * bytes are split on CRLF and decompressed before going to the registered IMsgReceiveListener.
 * start opens the channel and selector and waits up to 10 s for the connect, then posts a runnable
 * on a HandlerThread that selects, dispatches read, write and connect events, and re-posts itself
 * 100 ms after each pass. sendMessage may run on any thread and shares writeBuf with processWrite
 * under writeBuf's monitor. stop tears down the thread, buffers, channel and selector and clears
 * the address so that a later start reconnects.
 */
package com.dalravex.smarthome.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.utils.ZipUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

@SuppressLint("HandlerLeak")
public class LocalMessageManager implements IZytStandbyApplication {

	private static final String TAG = "LocalMessageManager";

	/**
	 * 1 MiB, used for the direct read buffer and as the socket receive buffer size request.
	 */
	private static final int READ_BUFFER_SIZE = 1024 * 1024;

	private static final int WRITE_BUFFER_SIZE = 1024 * 1024;

	/**
	 * Replaced by each initConnection; stop and closeConnection close it but keep the reference,
	 * which is why callers also check isOpen.
	 */
	private SocketChannel channel;

	private HandlerThread mLocalMessageManagerReaderHandlerThread;

	private Handler mLocalMessageManagerReaderHandler;

	private SocketAddress mSocketAddress;

	private Runnable mLocalRunnable;

	private Selector selector;

	/**
	 * Kept in fill mode between reads; it may start with the bytes of an unfinished frame kept by
	 * processRead's compact.
	 */
	private ByteBuffer readBuf = ByteBuffer.allocateDirect(READ_BUFFER_SIZE);

	/**
	 * Kept in fill mode between uses, with unsent bytes at the front; guarded by its own monitor,
	 * which sendMessage waits on and processWrite notifies.
	 */
	private ByteBuffer writeBuf = ByteBuffer.allocateDirect(WRITE_BUFFER_SIZE);

	/**
	 * Set true only in processConnect after finishConnect succeeds, and cleared by stop.
	 */
	private final AtomicBoolean connected = new AtomicBoolean(false);

	/**
	 * Counts bytes actually written by sendMessage and processWrite; stop does not reset it.
	 */
	private AtomicLong bytesOut = new AtomicLong(0);

	private AtomicLong bytesIn = new AtomicLong(0);

	/**
	 * True from a successful start until stop; both methods hold the instance lock while changing
	 * it.
	 */
	private boolean mIsRun = false;

	private IMsgReceiveListener mReceiverListener;

	LocalMessageManager() {
		mIsRun = false;
	}

	/**
	 * Returns true if it is already running with a live connection, or if a new connection and
	 * reader loop were set up; returns false for an empty address or a connect that did not
	 * finish. A run whose connection has dropped is stopped first, so the address, channel and
	 * thread are built again. A null address throws NullPointerException at length().
	 */
	@SuppressLint("HandlerLeak")
	public synchronized boolean start(String _address) {
		// 已运行但连接已断开时先停止
		if (mIsRun) {
			if (!isConnected()) {
				stop();
			}
		}

		if (!mIsRun) {
			// 地址为空时返回失败
			if (_address.length() <= 0) {
				return false;
			}
			// The host name is resolved here; if it cannot be resolved, connect in initConnection
			// throws, the connection stays unfinished and start returns false.
			mSocketAddress = new InetSocketAddress(_address,
					GlobalEntity.getTCP_SRV_PORT());
			if (mSocketAddress == null) {
				return false;
			}

			// 连接Socket
			if (channel == null || !channel.isOpen() || !channel.isConnected()) {
				initConnection();
			}

			// 连接是否已经建立开始监听
			if (isConnected())
			{
				// stop nulls this field, so a new HandlerThread is created on the first start and
				// after each stop.
				if (mLocalMessageManagerReaderHandlerThread == null
						|| mLocalMessageManagerReaderHandlerThread
								.isInterrupted()) {
					mLocalMessageManagerReaderHandlerThread = new HandlerThread(
							"DalraVex.LocalMessageService",
							Process.THREAD_PRIORITY_FOREGROUND);
					mLocalMessageManagerReaderHandlerThread.start();
				}

				mLocalMessageManagerReaderHandler = new Handler(
						mLocalMessageManagerReaderHandlerThread.getLooper());

				// Each pass blocks in selector.select(), then posts itself again 100 ms later; it
				// stops once stop has removed the callback and nulled the thread field.
				mLocalRunnable = new Runnable() {
					public void run() {
						loop();
						if (mLocalMessageManagerReaderHandler != null
								&& mLocalMessageManagerReaderHandlerThread != null) {
							mLocalMessageManagerReaderHandler.postDelayed(this,
									100);
						}
					}
				};

				mLocalMessageManagerReaderHandler.post(mLocalRunnable);
				mIsRun = true;
				Log.d(TAG, "启动本地TCP连接成功");
			} else {
				// The connect did not finish within initConnection's wait, so the channel and
				// selector are closed; mIsRun stays false, so the next start tries again.
				closeConnection();
				return false;
			}
		}
		return true;
	}

	/**
	 * select() blocks until a key is ready or the selector is woken. Only an IOException stops
	 * the connection and marks the network manager's receive timeout; other exceptions are
	 * dropped.
	 */
	private void loop() {
		try {
			if (selector.select() > 0) {
				if (channel.isOpen())
					processSelectedKeys(selector.selectedKeys());
			}
		} catch (Exception e) {
			try {
				if (e instanceof IOException) {
					// Runs on the reader thread itself; it quits the looper and nulls the thread
					// field, so the runnable is not posted again.
					stop();
					NetworkManager neworkManager = ServiceUtil
							.getService().getZytCore().getNetworkManager();
					if (neworkManager != null) {
						neworkManager
								.setTimeoutReceiveDateLast();
					}
				}
			} catch (Exception ee) {

			}
		}
	}

	/**
	 * connect() is non-blocking, so OP_CONNECT is registered and one select, of at most 10 s so
	 * that an unreachable gateway does not hold start's lock, lets processConnect call
	 * finishConnect.
	 */
	private void initConnection() {
		try {
			// 创建Selector对象
			selector = Selector.open();
			// 打开SocketChannel
			channel = SocketChannel.open();
			configureChannel(channel);
			// 连接服务端地址
			channel.connect(mSocketAddress);
			// 把SocketChannel 对象注册到Selector 实例中
			channel.register(selector, SelectionKey.OP_CONNECT);
			// 进行一次客户端连接操作
			if (selector.select(10000) > 0) {
				if (channel.isOpen())
					processSelectedKeys(selector.selectedKeys());
			}

			Thread.sleep(100);
		} catch (Exception e) {
			try {
				stop();
				NetworkManager neworkManager = ServiceUtil
						.getService().getZytCore().getNetworkManager();
				if (neworkManager != null) {
					neworkManager
							.setTimeoutReceiveDateLast();
				}
			} catch (Exception e1) {
				// Reached only if stop or the network manager lookup throws; clearing the address
				// makes isConnected false, so start closes the connection and returns false.
				mSocketAddress = null;
				Log.e(TAG, "初始化连接失败");
			}
		}
	}

	/**
	 * Closes the channel, then the selector, each in its own try so a failing channel close still
	 * closes the selector; flags, buffers and the address are left as they are.
	 */
	private void closeConnection() {
		try {
			if (channel != null) {
				channel.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "关闭通道失败");
		}
		try {
			if (selector != null) {
				selector.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "selector 对象关闭错误");
		}
	}

	/**
	 * No-op: the connection is kept as it is while in the background.
	 */
	@Override
	public void enterBackground() {

	}

	@Override
	public void becomeActive() {

	}

	/**
	 * Does nothing unless running. Quits the reader looper, clears the connected flag and both
	 * buffers, closes the channel and selector, and clears the address, so isConnected turns false
	 * at once and the next start rebuilds everything.
	 */
	public synchronized void stop() {
		if (mIsRun) {
			if (mLocalMessageManagerReaderHandlerThread != null
					&& !mLocalMessageManagerReaderHandlerThread
							.isInterrupted()) {
				try {
					mLocalMessageManagerReaderHandler
							.removeCallbacks(mLocalRunnable);
					mLocalMessageManagerReaderHandlerThread.getLooper().quit();
					mLocalMessageManagerReaderHandlerThread.interrupt();
					mLocalMessageManagerReaderHandlerThread = null;
				} catch (Exception e) {
					Log.e(TAG, "停止本地线程任务失败.");
				} finally {
					// Repeats the teardown only when the try failed before it nulled the thread
					// field.
					if (mLocalMessageManagerReaderHandlerThread != null) {
						mLocalMessageManagerReaderHandlerThread.getLooper()
								.quit();
						mLocalMessageManagerReaderHandlerThread.interrupt();
						mLocalMessageManagerReaderHandlerThread = null;
					}
					Log.i(TAG, "停止本地与网关连接");
				}
			}

			connected.set(false);
			writeBuf.clear();
			readBuf.clear();

			if (channel != null) {
				try {
					channel.close();
				} catch (IOException e) {
					Log.e(TAG, "停止本地连接，关闭通道失败");
				}
			}
			if (selector != null) {
				try {
					selector.close();
				} catch (IOException e) {
					Log.e(TAG, "停止本地连接，selector 对象关闭错误");
				}
				selector.wakeup();
			}
			mSocketAddress = null;
			mIsRun = false;
		}
	}

	public boolean isConnected() {
		if (mSocketAddress != null && channel != null && channel.isOpen()) {
			return connected.get();
		} else {
			return false;
		}
	}

	/**
	 * Returns false when not connected, when a write throws, when a wait is interrupted, or when
	 * called on the reader thread while the buffer lacks room; it returns true once the frame is
	 * in writeBuf.
	 */
	boolean sendMessage(ProtocolMessage msg) {
		if (!connected.get()) {
			Log.e(TAG, "发送消息时，检测连接已关闭");
		} else {
			// 发送消息修改消息来源
			if (!msg.getFrom().contains(":")) {
				msg.setFrom(msg.getFrom() + ":"
						+ channel.socket().getLocalPort());
			}
			String smsg = msg.toXml();
			String sendMsg = ZipUtil.enCompressionBase64Str(smsg);
			sendMsg = sendMsg + "\r\n";
			if (sendMsg.length() > 0) {
				// Uses the platform default charset, the same one processRead decodes with.
				ByteBuffer buffer = ByteBuffer.wrap(sendMsg.getBytes());
				synchronized (writeBuf) {
					int bytesOp = 0;
					int bytesTotal = 0;
					// 当前写入缓冲区的容量小于要写入的消息大小时先把缓冲区写出
					if (writeBuf.remaining() < buffer.remaining()) {
						writeBuf.flip();
						try {
							while (writeBuf.hasRemaining()) {
								bytesOp = channel.write(writeBuf);
								if (bytesOp > 0) {
									bytesTotal += bytesOp;
								} else {
									break;
								}
							}
						} catch (IOException e) {
							Log.e(TAG, "向管道中写入数据失败");
							return false;
						}
						writeBuf.compact();
					}
					// 等待缓冲区可写入数据时再写入消息
					if (Thread.currentThread().getId() != mLocalMessageManagerReaderHandlerThread
							.getId()) {
						while (writeBuf.remaining() < buffer.remaining()) {
							try {
								writeBuf.wait();
							} catch (InterruptedException e) {
								Log.e(TAG, "写入缓存区等待错误。");
								return false;
							}
						}
					} else {
						if (writeBuf.remaining() < buffer.remaining()) {
							Log.e(TAG, "写入缓存区已满。");
							return false;
						}
					}
					// Appended after any pending bytes, so frames go out in the order they were
					// sent.
					writeBuf.put(buffer);
					writeBuf.flip();
					try {
						while (writeBuf.hasRemaining()) {
							bytesOp = channel.write(writeBuf);
							if (bytesOp > 0) {
								bytesTotal += bytesOp;
							} else {
								break;
							}
						}
					} catch (IOException e) {
						Log.e(TAG, "写入缓存区等待错误。");
						return false;
					}
					writeBuf.compact();
					bytesOut.addAndGet(bytesTotal);

					// Checked after compact, so it is true whenever the buffer has free space;
					// OP_WRITE is then set and select is woken, and processWrite sends any pending
					// bytes and clears OP_WRITE once none are left.
					if (writeBuf.hasRemaining()) {
						SelectionKey key = channel.keyFor(selector);
						int ops = key.interestOps();
						key.interestOps(ops | SelectionKey.OP_WRITE);
						selector.wakeup(); // 解除阻塞
					}
				}
				return true;
			} else {
				Log.e(TAG, "通过本地连接发送时编码错误");
			}
		}
		return false;
	}

	private void onConnected() {
		Log.i(TAG, "连接网关成功。");
	}

	/**
	 * Non-blocking mode is needed before register with a Selector; setTcpNoDelay(true) turns off
	 * Nagle's algorithm so small frames go out without delay.
	 */
	private void configureChannel(SocketChannel channel) throws IOException {
		// 配置非阻塞模式
		channel.configureBlocking(false);
		// 设置收发缓冲区大小
		channel.socket().setSendBufferSize(WRITE_BUFFER_SIZE);
		channel.socket().setReceiveBufferSize(READ_BUFFER_SIZE);
		channel.socket().setKeepAlive(true);
		channel.socket().setReuseAddress(true);
		channel.socket().setSoLinger(false, 0);
		channel.socket().setSoTimeout(0);
		channel.socket().setTcpNoDelay(true);
	}

	/**
	 * For each ready key, read is handled before write and write before connect; the key is then
	 * removed, because the selector never removes keys from the selected set itself and the key
	 * would otherwise be handled again.
	 */
	private void processSelectedKeys(Set<SelectionKey> keys) throws Exception {
		Iterator<SelectionKey> itr = keys.iterator();
		while (itr.hasNext()) {
			SelectionKey key = itr.next();
			if (key.isReadable()) {
				processRead(key);
			}
			if (key.isWritable()) {
				processWrite(key);
			}
			if (key.isConnectable()) {
				processConnect(key);
			}
			if (key.isAcceptable()) {
				// do nothing since server is not implemented.
			}
			// remove the self from the iterator
			itr.remove();
		}
	}

	/**
	 * If finishConnect returns false, OP_CONNECT stays set and connected stays false; on success
	 * the XOR clears OP_CONNECT, which is set at this point, and OP_READ is added.
	 */
	private void processConnect(SelectionKey key) throws Exception {
		SocketChannel ch = (SocketChannel) key.channel();
		boolean success = ch.finishConnect();
		if (success) {
			Log.i(TAG,
					String.format("连接网关地址:%s", mSocketAddress));
			key.interestOps(key.interestOps() ^ SelectionKey.OP_CONNECT);
			key.interestOps(key.interestOps() | SelectionKey.OP_READ);
			connected.set(true);
			onConnected();
		}
	}

	/**
	 * Reads until readBuf is full or no more bytes are available; a read of -1 with nothing read
	 * means the peer closed, and the channel is closed.
	 */
	private void processRead(SelectionKey key) throws Exception {
		ReadableByteChannel ch = (ReadableByteChannel) key.channel();
		int bytesTotal = 0, bytesOp = 0;
		while (readBuf.hasRemaining()) {
			bytesOp = ch.read(readBuf);
			if (bytesOp > 0) {
				bytesTotal += bytesOp;
			} else {
				break;
			}
		}
		if (bytesTotal > 0) {
			readBuf.flip();
			int unread = 0;
			// With no listener, unread stays 0, so the position moves to the limit and every
			// received byte is dropped.
			if (mReceiverListener != null) {
				Charset set = Charset.defaultCharset();
				CharBuffer cb = set.decode(readBuf);
				String msg = cb.toString();
				// Each line is decompressed on its own, and a bad line is logged and skipped. Text
				// after the last CRLF is an unfinished frame and stays for the next read. Text
				// without CRLF is decoded whole, and if that fails it stays until more arrives.
				if (msg.contains("\r\n")) {
					// Example: the text "A\r\nB\r\nCD" gives end 6, so frames A and B are
					// delivered and unread is the 2 bytes of "CD". unread is measured in bytes,
					// because the buffer position counts bytes.
					int end = msg.lastIndexOf("\r\n") + 2;
					unread = msg.substring(end).getBytes(set).length;
					String[] msgs = msg.substring(0, end).split("\r\n");
					for (int i = 0; i < msgs.length; i++) {
						try {
							String decMsg = ZipUtil
									.deCompressBase64(msgs[i]);
							mReceiverListener.process(true, decMsg);
						} catch (Exception e) {
							Log.e(TAG, "接收到本地错误数据,请检查。");
						}
					}
				} else {
					String decMsg;
					try {
						decMsg = ZipUtil.deCompressBase64(msg);
					} catch (Exception e) {
						unread = readBuf.limit();
						decMsg = null;
					}
					if (unread == 0) {
						mReceiverListener.process(true, decMsg);
					}
				}
			}
			// Marks every complete frame as consumed, so compact keeps only an unfinished frame
			// at the front of the buffer for the next read.
			readBuf.position(readBuf.limit() - unread);
			// Moves the kept bytes to the front and puts the buffer back in fill mode for the next
			// processRead.
			readBuf.compact();
		} else if (bytesOp == -1) {
			Log.i(TAG, "读取缓存区错误,系统将关闭连接通道.");
			ch.close();
		}
		// Counts raw bytes read, including those kept for the next pass.
		bytesIn.addAndGet(bytesTotal);
	}

	/**
	 * Runs on the reader thread when the channel is writable. It writes what it can, clears
	 * OP_WRITE once nothing is left, and wakes one waiting sendMessage caller if any bytes went
	 * out.
	 */
	private void processWrite(SelectionKey key) throws IOException {
		WritableByteChannel ch = (WritableByteChannel) key.channel();
		synchronized (writeBuf) {
			writeBuf.flip();
			int bytesTotal = 0, bytesOp = 0;
			while (writeBuf.hasRemaining()) {
				bytesOp = ch.write(writeBuf);
				if (bytesOp > 0) {
					bytesTotal += bytesOp;
				} else {
					break;
				}
			}
			bytesOut.addAndGet(bytesTotal);
			if (writeBuf.remaining() == 0) { // 清理完写缓冲区
				key.interestOps(key.interestOps() ^ SelectionKey.OP_WRITE);
			}
			if (bytesTotal > 0) {
				writeBuf.notify();
			} else if (bytesOp == -1) {
				Log.i(TAG, "写入缓存区失败，系统将关闭写入通道。");
				ch.close();
			}
			writeBuf.compact();
		}
	}

	/**
	 * Returns the numeric address of the configured gateway, or an empty string when no address is
	 * set, such as after stop.
	 */
	public String getIPAddress() {
		return mSocketAddress != null ? ((InetSocketAddress) mSocketAddress)
				.getAddress().getHostAddress() : "";
	}

	public long getBytesOut() {
		return bytesOut.get();
	}

	public long getBytesIn() {
		return bytesIn.get();
	}

	/**
	 * processRead skips delivery and drops incoming bytes while this is null.
	 */
	public void setMsgReceiverListener(IMsgReceiveListener l) {
		mReceiverListener = l;
	}
}
