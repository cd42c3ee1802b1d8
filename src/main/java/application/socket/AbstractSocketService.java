/*
 * Reads one message from the receiver stream and splits it into named files for subclasses. The
 * message is Base64 text ending at end of stream or at a zero byte. Once decoded, it holds a
 * header line of name<end> entries followed by all file bytes joined together. Each end value is a
 * running total, not a single length. After receiveData, fileNames and receiveDatas match index
 * for index.
 */
package application.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

public abstract class AbstractSocketService {

	protected Socket client;
	protected BufferedOutputStream sender;
	protected BufferedInputStream receiver;
	
	/**
	 * Package-private, filled by receiveData and read by subclasses after it returns.
	 */
	ArrayList fileNames;
	byte[][] receiveDatas;

	/**
	 * 接收远程数据
	 * @throws IOException 网络交换数据时产生错误
	 */
	protected void receiveData() throws IOException{
		fileNames = new ArrayList();		// 用于存放文件名称的容器
		ArrayList fileSizes = new ArrayList();	// 用于存放文件大小的容器

		parseData(fileNames, fileSizes);
	}

	/**
	 * 解析远程数据
	 * @param fileNames 用于存放文件名称的集合
	 * @param fileSizes	用于存放文件大小的集合
	 * @throws IOException 网络交换数据时产生错误
	 */
	private void parseData(ArrayList fileNames,ArrayList fileSizes) throws IOException{
		byte[] buffer = new byte[1024];
		int bufLen = 0;
		int singleData = -1;
		// Stops at end of stream (-1) and also at a zero byte.
		while((singleData=receiver.read())>0){
			// The buffer grows by 1024 bytes each time it fills.
			if(bufLen==buffer.length){		// 如果缓存已满，则扩展缓存
				buffer = addCapacity(buffer);
			}
			buffer[bufLen++] = (byte)singleData;
		}

		byte[] metadata = Base64.decode(buffer,0,bufLen);
		// Uses the platform default charset, the same one getBytes uses below, so the header byte
		// count agrees with this decoding.
		String data = new String(metadata,0,metadata.length);
		int endIndex = data.indexOf('\n');
		if(endIndex<0){
			throw new IOException("Missing metadata terminator");
		}
		data = data.substring(0,endIndex);
		// The file data begins after the header's bytes, which are more than its characters
		// when a name is not ASCII.
		int dataStart = data.getBytes().length + 1;
		int index = 0;
		int sizeEnd;
		// A '<' at position 0 ends the loop, so every name must be non-empty; "a.doc<5>b.doc<9>"
		// yields the names a.doc and b.doc and the ends 5 and 9.
		while((index = data.indexOf('<'))>0){
			fileNames.add(data.substring(0, index));
			sizeEnd = data.indexOf('>',index+1);
			if(sizeEnd<0){
				throw new IOException("Malformed file size");
			}
			Integer fileSize;
			try{
				fileSize = Integer.parseInt(data.substring(index+1,sizeEnd));
			}catch (NumberFormatException e) {
				throw new IOException("Malformed file size");
			}
			fileSizes.add(fileSize);
			// Drops the parsed entry so the next indexOf finds the following '<'.
			data = data.substring(sizeEnd+1);
		}
		byte[] filedata = new byte[metadata.length-dataStart];
		System.arraycopy(metadata, dataStart, filedata, 0, filedata.length);

		this.receiveDatas = parseFileData(fileSizes,filedata);
	}

	/**
	 * 解析文件数据
	 * @param metadata 包含文件大小字节大小的数组
	 * @param source 所有文件的字节数据
	 * @return 所有文件的字节数组的数组
	 * @throws IOException 网络交换数据时产生错误
	 */
	private byte[][] parseFileData(ArrayList metadata,byte[] source) throws IOException{
		final int num = metadata.size();
		// A header with no entries is rejected, so the result always has at least one element.
		if(num==0){
			throw new IOException("No file data");
		}
		int[] lens = new int[num];
		int prev = 0;
		// Ends must not decrease or pass the data length; the ends 5 and 9 give lengths 5 and 4.
		for(int i=0;i<num;i++){
			int end = ((Integer)metadata.get(i)).intValue();
			if(end<prev || end>source.length){
				throw new IOException("Invalid file size: "+end);
			}
			lens[i] = end - prev;
			prev = end;
		}
		byte[][] data = new byte[num][];

		data[0] = new byte[lens[0]];
		System.arraycopy(source, 0, data[0], 0, lens[0]);
		for(int i=1;i<num;i++){
			data[i] = new byte[lens[i]];
			// Each file starts at the previous entry's end offset.
			System.arraycopy(source, ((Integer)metadata.get(i-1)).intValue(), data[i], 0, lens[i]);
		}
		return data;
	}

	/**
	 * 为指定字节数组的缓存扩展容量，每次扩展1024字节
	 * @param srcBuf 源始字节数组缓存
	 * @return 扩展容量后的字节数组
	 */
	protected byte[] addCapacity(byte[] srcBuf){
		byte[] buffer = new byte[srcBuf.length+1024];
		System.arraycopy(srcBuf, 0, buffer, 0, srcBuf.length);
		return buffer;
	}
}
