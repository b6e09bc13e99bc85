/*
 * Compresses and decompresses data with zlib, moving it between streams, files and Base64 strings.
 * enCompressionBase64Str deflates a string's bytes and Base64-encodes the result. deCompressBase64
 * reverses that and returns a string. writeDecompressionFile inflates a stream of the same format
 * into a file, and writeFile copies bytes unchanged. All four copy through a BUFFER_SIZE chunk
 * buffer and share no state, so they can be called in any order.
 */
package com.dalravex.smarthome.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

//解压缩工具类
public class ZipUtil {
	
	
	//把inputStream写入解压缩fileOutputStream
	public static boolean writeDecompressionFile(FileOutputStream outputStream,InputStream inputStream){
		//解压缩流
		InflaterInputStream in = new InflaterInputStream(inputStream);
		// Expects zlib-format data (the default for both InflaterInputStream and Deflater), so it
		// reads what enCompressionBase64Str deflates before Base64. On IOException it returns
		// false. Both streams are closed on every path.
		try{
			// Each pass writes exactly readLen bytes, so a short read never copies stale bytes
			// left in the buffer from an earlier pass.
			byte[] buf = new byte[BUFFER_SIZE];
		    int readLen = 0;
		    while ((readLen = in.read(buf, 0, BUFFER_SIZE)) != -1) {
		        outputStream.write(buf, 0, readLen);
		    }
		    outputStream.flush();
		    inputStream.close();
		    outputStream.close();
		    return true;
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}finally{
			try{
				in.close();
			}catch(IOException e){
			}
			try{
				outputStream.close();
			}catch(IOException e){
			}
		}
	}
	    
	    //缓冲区大小
    private static final int BUFFER_SIZE = 1024;
 
    //把inputStream写入fileOutputStream
    public static void writeFile(FileOutputStream fileOutputStream,InputStream inputStream){
    	
    	// Same chunked copy as writeDecompressionFile but with no inflation. An IOException is
    	// wrapped in a RuntimeException, so the caller gets an exception rather than a false
    	// return.
    	try{
    		 byte[] buf = new byte[BUFFER_SIZE];
		     int readLen = 0;
		        while ((readLen = inputStream.read(buf, 0, BUFFER_SIZE)) != -1) {
		        	fileOutputStream.write(buf, 0, readLen);
		        }
		        fileOutputStream.flush();
		        inputStream.close();
		        fileOutputStream.close();
    	}catch(IOException e){
    		e.printStackTrace();
    		throw new RuntimeException(e);
    	}
    }
 
    //压缩流
    public static String enCompressionBase64Str(String str) {
        // Default level and zlib header, matching the plain Inflater used in deCompressBase64.
        Deflater deflater = new Deflater();
        //把字符串转成字节数组
        byte[] input = str.getBytes();
        deflater.setInput(input);
 
        // The length is only an initial capacity, and the stream grows if the deflated output is
        // larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
 
        // finish() has to come before the loop; without it finished() never becomes true and the
        // loop would not end.
        deflater.finish();
        byte[] buff = new byte[BUFFER_SIZE];
        while (!deflater.finished()) {
            int count = deflater.deflate(buff);
            bos.write(buff, 0, count);
        }
        byte[] output = bos.toByteArray();
        deflater.end();
        try {
            bos.flush();
            bos.close();
        } catch (IOException e) {
        }
 
      
        // Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline, and
        // Base64.decode with DEFAULT accepts both.
        return Base64.encodeToString(output, Base64.DEFAULT);
 
    }
 
    //解压缩流
    public static String deCompressBase64(String str) {
        Inflater inflater = new Inflater();
        // Malformed Base64 makes decode throw IllegalArgumentException here, outside the try, so
        // it reaches the caller.
        byte[] b = Base64.decode(str, Base64.DEFAULT);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length);
 
        inflater.setInput(b);
 
        try {
            byte[] buff = new byte[BUFFER_SIZE];
            // The loop ends at the zlib end marker, or through the break when input runs out or a
            // preset dictionary is needed. A DataFormatException leaves through the catch and
            // keeps whatever was inflated up to that point.
            while (!inflater.finished()) {
                int count = inflater.inflate(buff);
                // 输入不完整时停止，避免死循环
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                bos.write(buff, 0, count);
            }
        } catch (Exception ex) {
        }
 
        inflater.end();
        byte[] out = bos.toByteArray();
        try {
            bos.flush();
            bos.close();
        } catch (IOException e) {
        }
 
        return new String(out);
    }
}
