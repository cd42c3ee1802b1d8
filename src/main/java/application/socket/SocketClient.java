package application.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketClient extends AbstractSocketService {

	/**
	 * 默认构造方法
	 */
	public SocketClient() {
		this(System.getProperty("convert.host", "10.0.3.111"), Integer.getInteger("convert.port", 9000));
	}

	/**
	 * 
	 * @param host
	 * @param port
	 */
	public SocketClient(String host,int port) {
		try {
			File[] files = new File[2];
			files[0] = new File(System.getProperty("convert.file1", "c:/temp/1.eio"));
			files[1] = new File(System.getProperty("convert.file2", "c:/temp/2.eio"));
			String[] convertTos = new String[2];
			convertTos[0] = System.getProperty("convert.to", "doc");
			convertTos[1] = System.getProperty("convert.to", "doc");
			String localPath = System.getProperty("convert.out", "c:/temp/");
			processData(host, port, files, convertTos, localPath);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提供给外部调用的方法，将文件发送给转换服务器
	 * @param host 转换服务器地址
	 * @param port 转换服务器端口
	 * @param files 进行格式转换的文件
	 * @param convertTos
	 * @param localPath
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public void processData(String host,int port,File[] files,String[] convertTos,String localPath) throws UnknownHostException,IOException {
		openServer(host,port);
		try {
			sendData(files, convertTos);
			// Ends the request, so the server reads it whole, then writes the reply into localPath.
			client.shutdownOutput();
			receiveData(localPath);
		} finally {
			closeServer();
		}
	}

	/**
	 * 连接至指定的服务器
	 * @param address 待连接服务器的地址
	 * @param port 待连接服务器的端口号
	 * @throws UnknownHostException 远程主机地址异常
	 * @throws IOException 网络交换数据时产生错误
	 */
	protected void openServer(String address,int port) throws UnknownHostException,IOException {
		try{
			if(client!=null){
				this.closeServer();
			}
			InetAddress remoteAddress = InetAddress.getByName(address);
			client = new Socket(remoteAddress,(port==-1) ? 80 : port);
			sender = new BufferedOutputStream(client.getOutputStream());
			receiver = new BufferedInputStream(client.getInputStream());
		}catch (UnknownHostException e) {
			throw e;
		}catch (IOException e) {
			throw e;
		}
	}

	/**
	 * 与服务器断开连接
	 * @throws IOException 网络交换数据时产生错误
	 */
	protected void closeServer() throws IOException {
		if(client==null){
			return;
		}
		try {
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

	/**
	 * 发送数据给转换服务器
	 * @param files 欲转换格式文件集合
	 * @param convertTos 转换后的文件类型的集合
	 * @throws IOException 网络交换数据时产生错误
	 */
	public void sendData(File[] files,String[] convertTos) throws IOException {
		byte[] buffer = new byte[1024];	// 存放所有文件内容的缓存
		final int fileNum = files.length;
		int bufferLen = 0;
		int singleData = -1;
		final char FILESEP = '<';
		final char ENDSEP = '\n';
		final char CAPSEP = '>';
		StringBuffer metadata = new StringBuffer();	// 文件元信息，如文件名称、文件大小等。
		for(int i=0;i<fileNum;i++){
			String fileName = files[i].getName();
			// 文件名称
			int dot = fileName.indexOf('.');
			metadata.append(dot < 0 ? fileName : fileName.substring(0, dot)).append('.').append(convertTos[i]);
			// Read only: the file is sent, not changed, and a missing one is an error.
			RandomAccessFile raf = new RandomAccessFile(files[i],"r");
			// 文件内容
			try {
				while((singleData = raf.read())!=-1) {
					if (bufferLen == buffer.length) { // 如果缓存已满，则扩展缓存
						buffer = addCapacity(buffer);
					}
					buffer[bufferLen++] = (byte) singleData;
				}
			} finally {
				raf.close();
			}
			// 文件大小
			metadata.append(FILESEP).append(bufferLen).append(CAPSEP);
		}
		metadata.append(ENDSEP);
		byte[] metaData = metadata.toString().getBytes();
		byte[] allData = new byte[metaData.length+bufferLen];
		System.arraycopy(metaData, 0, allData, 0, metaData.length);
		System.arraycopy(buffer, 0, allData, metaData.length, bufferLen);
		sendData(allData);
	}
	
	/**
	 * 发送数据给转换服务器
	 * @param data 欲发送的数据
	 * @throws IOException 网络交换数据时产生错误
	 */
	private void sendData(byte[] data) throws IOException {
		byte[] encodeData = Base64.encode(data, 0, data.length);
		sender.write(encodeData,0,encodeData.length);
		sender.flush();
	}

	/**
	 * 在指定路径生成已转换完成的文件
	 * @param localPath 要生成文件的路径
	 * @throws FileNotFoundException 文件没有找到
	 * @throws IOException 网络交换数据时产生错误
	 */
	public void receiveData(String localPath) throws FileNotFoundException,IOException {
		super.receiveData();
		final int total = fileNames.size();
		File[] file = new File[total];
		for(int i=0;i<total;i++){
			// A file the server could not convert comes back empty and is not written.
			if(receiveDatas[i].length==0){
				continue;
			}
			// 只取文件名部分，避免远程名称跳出本地路径
			file[i] = new File(localPath+new File((String)fileNames.get(i)).getName());
			RandomAccessFile raf = new RandomAccessFile(file[i],"rw");
			raf.write(receiveDatas[i]);
			// An older, longer file of that name loses its end.
			raf.setLength(receiveDatas[i].length);
			raf.close();
		}
	}

	/**
	 * 客户端测试入口
	 * @param args 命令行参数
	 */
	public static void main(String[] args) {
		new SocketClient();
	}
}
