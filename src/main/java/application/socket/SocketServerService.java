/*
 * Serves one client connection: it wraps the socket's streams, receives files, converts each one,
 * sends the results back and closes the socket. receiveData must run before sendData, because
 * sendData reads fileNames and the converted bytes that receiveData stores. Each received file is
 * converted by ConvertService into the path folder, and a failed conversion leaves an empty
 * result. The reply uses the same framing that parseData reads, with each size written as a
 * running end offset. main accepts connections forever and gives each one its own thread.
 */
package application.socket;

import application.dcs.ConvertService;
import application.dcs.DcsException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketServerService extends AbstractSocketService implements Runnable {

	/**
	 * The converted bytes for each received file, at the same index as fileNames.
	 */
	protected byte[][] sendData;
	private String path;

	public SocketServerService(Socket client) {
		this("C:/temp/", client);
	}

	public SocketServerService(String path,Socket client) {
		this.path = path;
		this.client = client;
	}

	/**
	 * Runs the exchange on the caller's thread instead of a new one.
	 */
	public void doit(){
		run();
	}
	
	public void run() {
		try {
			try {
				openServer();
				receiveData();
				sendData();
			} finally {
				// Closes the socket even when a step throws; IOExceptions are printed and not
				// rethrown.
				closeServer();
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开服务
	 * @throws IOException 网络交换数据时产生错误
	 */
	protected void openServer() throws IOException {
		// No connection is made here; the socket was accepted before this object was built.
		try{
			sender = new BufferedOutputStream(client.getOutputStream());
			receiver = new BufferedInputStream(client.getInputStream());
		}catch (UnknownHostException e) {
			throw e;
		}catch (IOException e) {
			throw e;
		}
	}

	/**
	 * 关闭服务
	 * @throws IOException 网络交换数据时产生错误
	 */
	protected void closeServer() throws IOException {
		if(client==null){
			return;
		}
		try {
			// The socket is closed before the streams, and the fields are only cleared if every
			// close succeeds.
			client.close();
			sender.close();
			receiver.close();
		}catch (IOException e) {
			throw e;
		}
		client = null;
		sender = null;
		receiver = null;
	}

	public void sendData() throws IOException {
		int total = fileNames.size();

		StringBuffer metadata = new StringBuffer();		// 用于存放文件元信息

		byte[] filedata = (byte[])null;
		for(int i=0;i<total;i++){
			metadata.append((String)fileNames.get(i));
			if(filedata==null){
				filedata = sendData[i];
			}else{
				byte[] newdata = new byte[filedata.length+sendData[i].length];
				System.arraycopy(filedata, 0, newdata, 0, filedata.length);
				System.arraycopy(sendData[i], 0, newdata, filedata.length, sendData[i].length);
				filedata = newdata;
			}
			// Writes the running total after appending, so results of 5 and 4 bytes give <5> then
			// <9>, the end offsets parseFileData expects. An empty result repeats the previous
			// total.
			metadata.append('<').append(filedata.length).append('>');
		}
		metadata.append('\n');
		byte[] metaData = metadata.toString().getBytes();
		// total is at least one here, since parseFileData throws when no sizes came, so filedata
		// is set.
		byte[] allData = new byte[metaData.length+filedata.length];
		System.arraycopy(metaData, 0, allData, 0, metaData.length);
		System.arraycopy(filedata, 0, allData, metaData.length, filedata.length);
		sendData(allData);
	}

	/**
	 * 发送数据给数据请求者
	 * @param data 欲发送的数据
	 * @throws IOException 网络交换数据时产生错误
	 */
	private void sendData(byte[] data) throws IOException {
		byte[] encodeData = Base64.encode(data, 0, data.length);
		sender.write(encodeData,0,encodeData.length);
		sender.flush();
	}

	@Override
	public void receiveData() throws IOException {
		super.receiveData();
		int total = this.fileNames.size();
		this.sendData = new byte[total][];
		for (int i = 0; i < total; i++) {
			// Temporary files are named by index inside path, so concurrent connections sharing
			// one path use the same names.
			String temp = path+"tempFile"+i;
			ConvertService convertService = ConvertService.getInstance();
			try {
				// 只取文件名部分，避免远程名称跳出服务路径
				this.sendData[i] = convertService.convert(this.receiveDatas[i],temp,path+new File((String)this.fileNames.get(i)).getName());
			}catch (DcsException e) {
				e.printStackTrace();
				// A file that cannot be converted is answered with no bytes.
				this.sendData[i] = new byte[0];
			}
		}
	}

	/**
	 * Serves conversions: listens on the port of the setting convert.port (9000) and serves each
	 * connection on a thread, with its files in the folder of the setting convert.dir.
	 */
	public static void main(String[] args) throws IOException {
		String dir = System.getProperty("convert.dir", System.getProperty("java.io.tmpdir"));
		ServerSocket server = new ServerSocket(Integer.getInteger("convert.port", 9000));
		// getPath plus a separator gives a folder path ending in a separator, which receiveData
		// needs because it builds file paths by joining strings.
		while (true)
			new Thread(new SocketServerService(new File(dir).getPath() + File.separator,
					server.accept())).start();
	}
}
