/*
 * Helpers for blocking HTTP calls and whole-file reads and writes. httpput wraps the payload in a
 * JSON envelope, sends it with the given method and returns the response body. http_post and
 * http_put are thin wrappers over it, and both httpput and http_get record reachability through
 * service.setoffline. httpput_get_file, downFile and getInputStreamFromURL hand back the live
 * response stream, which the caller must close. The writeFile overloads create missing parent
 * directories before writing.
 */
package com.eq4096.up.utils;

import com.eq4096.up.core.service;
import com.eq4096.up.debug.debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Http {
	
	/**
	 * Builds {"rsec":"base65","data":data} and writes its JSON text as the request body; data
	 * itself is sent as given, not encoded here.
	 */
	public static String httpput(String url_arg, String data, String method) throws Exception {

		InputStream in = null;
		OutputStream out = null;
		StringBuffer sb = new StringBuffer();
		try {


			JSONObject wrapper = new JSONObject();
			wrapper.put("rsec", "base65");
            wrapper.put("data", data);
            String str = wrapper.toString();

			debug.out("http post "+str);

			URL url = new URL(url_arg);


			HttpURLConnection connection = (HttpURLConnection)url.openConnection();  // 得到HttpURLConnection对象
			

			connection.setRequestMethod(method);
			connection.setRequestProperty("charset", "UTF-8");
	        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        connection.setConnectTimeout(1000);

			connection.setDoOutput(true);
			connection.setDoInput(true);
			out = connection.getOutputStream();  
			out.write(str.getBytes("UTF8"));

		      in = connection.getInputStream();
		      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		      String inputLine = null;

		      // readLine drops line terminators, so a two-line reply "a" and "b" is returned as
		      // "ab".
		      while (((inputLine = reader.readLine()) != null)) {
		        sb.append(inputLine);
		      }
			// The server is marked reachable only after the whole body was read.
			service.setoffline(false);
		} catch (Exception e) {
			debug.out("post_to_server exception " + e.toString() + "url=" + url_arg );
			e.printStackTrace();
			service.setoffline(true);
		} finally {
			if (out != null){
				out.close();
			}
			if (in != null){
				in.close();
			}
		}
		String ret = (new String(sb));
		debug.out("post_to_server return "+ret);
		return ret;
	}
	
	
	
	
	public static String http_get(String url_arg) throws Exception {
		InputStream in = null;
		debug.out("http_get "+url_arg);

		StringBuffer sb = new StringBuffer();
		try {


			
			URL url = new URL(url_arg);
			
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();  // 得到HttpURLConnection对象
			
			
			connection.setRequestMethod("GET");
			connection.setRequestProperty("charset", "UTF-8");


	        // Only the connection phase is limited to one second here.
	        connection.setConnectTimeout(1000);

		    in = connection.getInputStream();	
			
			 BufferedReader reader = new BufferedReader(new InputStreamReader(in));  
			
		      String inputLine = null;  
		      while (((inputLine = reader.readLine()) != null)) {  
		        sb.append(inputLine);
		      }

			service.setoffline(false);
		} catch (Exception e) {
			debug.out("http_get exception " + e.toString());
			service.setoffline(true);
		} finally {
			if (in != null)
				in.close();
		}
		return (new String(sb));
	}
	
	public static String http_post(String url_arg, String str) throws Exception {
		String ret = httpput(url_arg, str, "POST");
		debug.out("http_post ret="+ret);
		return ret;
	}
	
	public static InputStream http_post_get_file(String url_arg, String str) throws Exception {
		return httpput_get_file(url_arg, str, "POST");
	}
	
	public static String http_put(String url_arg, String str) throws Exception {
		return httpput(url_arg, str, "PUT");
	}
	
	/**
	 * Returns the open response stream of download_server; the caller must close it.
	 */
	public static InputStream downFile(String download_server,
  		 							   String cacheroot,
  		 							   String version) throws Exception {

			return getInputStreamFromURL(download_server);
		
	}
	
	public static void writeFile(File file, InputStream in) throws Exception {
		File parent = file.getParentFile();
		
		if (!parent.exists()){
			parent.mkdirs();
		}
		
        byte buffer[] = new byte[1024 * 4];
        int read_size = 0;
        FileOutputStream fos = new FileOutputStream(file);
		
        // Copies until read returns -1. Both the file and the given stream are closed afterwards,
        // also when the copy fails.
        try {
            while ((read_size = in.read(buffer, 0, buffer.length)) >= 0 ){
                fos.write(buffer, 0, read_size);
            }
        } finally {
            fos.close();
            in.close();
        }
	}
	
	public static String readFile(File file) throws Exception {

		// A missing file reads as an empty string rather than an error.
		if (!file.exists())
			return "";

		// The file is read into one buffer sized from its length at call time, and the bytes are
		// decoded as UTF-8 once the buffer is full.
		int size = (int) file.length();
		byte buffer[] = new byte[size];

		InputStream in = new FileInputStream(file);

        int read_size = 0;
        int pos = 0;
		
        try {
	        while (pos<size){
		        read_size = in.read(buffer, pos, size - pos);
		        if (read_size >= 0){
			        pos += read_size;
		        }
	        }
        } finally {
		in.close();
        }
		return new String(buffer, "UTF-8");

	}

	public static void writeFile(File file, String body)
							throws Exception {
		File parent = file.getParentFile();
		
		if (!parent.exists()){
			parent.mkdirs();
		}
		
		// The string is encoded as UTF-8 and written in one call, replacing any existing file
		// content.
		byte in[] = body.getBytes("UTF8");
		int pos = 0;
		int length = in.length;
	    
	    FileOutputStream out = null;

		out = new FileOutputStream(file);
		
		try {
			out.write(in, pos, length);
			out.flush();
		} finally {
			out.close();
		}
		
	}
	
	/**
	 * Same as the String overload but writes the given bytes unchanged.
	 */
	public static void writeFile(File file, byte[] in)
							throws Exception {
		File parent = file.getParentFile();
		
		if (!parent.exists()){
			parent.mkdirs();
		}
		
		int pos = 0;
		int length = in.length;
	    
	    FileOutputStream out = null;

		out = new FileOutputStream(file);
		
		try {
			out.write(in, pos, length);
			out.flush();
		} finally {
			out.close();
		}
		
	}

	/**
	 * Unlike httpput, data is written as is without the JSON envelope, errors propagate to the
	 * caller and the offline flag is untouched.
	 */
	public static InputStream httpput_get_file(String url_arg, String data, String method) throws Exception {
        URL url = new URL(url_arg);

        HttpURLConnection connection = (HttpURLConnection)url.openConnection();  // 得到HttpURLConnection对象

        connection.setRequestMethod(method);
        connection.setRequestProperty("charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setConnectTimeout(1000);



        connection.setDoOutput(true);
        connection.setDoInput(true);
        OutputStream out = connection.getOutputStream();
        out.write(data.getBytes("UTF8"));

        InputStream in = connection.getInputStream();

        // The request body is closed only after getInputStream has sent it; the response stream
        // stays open and belongs to the caller.
        if (out != null){
            out.close();
        }
        return in;
	}
	
	/**
	 * Plain GET with the default method; the connection is not disconnected here, so closing the
	 * returned stream is the caller's job.
	 */
	public static InputStream getInputStreamFromURL(String urlStr) throws Exception {
        URL url = new URL(urlStr);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
	    urlConn.setConnectTimeout(1000);
        InputStream inputStream = urlConn.getInputStream();
        
        return inputStream;
    }

}
