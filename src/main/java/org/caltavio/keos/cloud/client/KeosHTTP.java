/*
 * Talks to a file server over HTTP. It builds page URLs from a host, port and SSL setting, with
 * most query values Base64-encoded as UTF-8, and sends GET or POST requests through Apache
 * HttpClient. It then turns the plain-text replies into strings, booleans or SDCFileItem lists.
 * Each request creates its own DefaultHttpClient with the shared timeout and shuts its connection
 * manager down before returning. Static state set through setKeosCommonEnv and setKeosServer
 * changes how URLs are built. When a shared server is set, upload and file-list requests that get
 * a login prompt log in again once and resend. File operations go through
 * sendGetFileListWithContent, then sendGetFileListEx, then sendGetFileListEx2, which accepts only
 * a reply of three parts separated by "[/]".
 */
package org.caltavio.keos.cloud.client;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.caltavio.classes.FileEntityWithProgress;
import org.caltavio.classes.ProgressListener;
import org.caltavio.core.SDCBase64;
import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCFile;
import org.caltavio.core.SDCFileCore;
import org.caltavio.core.SDCFileItem;
import org.caltavio.core.SDCMD5;
import org.caltavio.core.SDCSHA256;
import org.caltavio.core.SDCUtil;
import org.caltavio.keos.cloud.KeosCommon;
import org.caltavio.keos.cloud.KeosServer;
import org.caltavio.keos.cloud.KeosTranMeter;

/**
 * Every member is static, so the timeout, user agent, port settings and shared server below are
 * seen by all callers in the process at once.
 */
public class KeosHTTP {

	/**
	 * Milliseconds, applied as both the connection timeout and the socket timeout by every request
	 * method except postGetParams, which takes its own value.
	 */
	public static int timeout=5000;		// default timeout
	/**
	 * Sent as the User-Agent header by get, sendGetFileListReader, sendGetFileList and
	 * downloadFile; the POST methods do not set it.
	 */
	public static String useragent="KeosHTTP";			// default useragent
	/**
	 * Filled from the first two reply lines by getNewILinkGenFromServer; because the field is
	 * static, the most recent successful call overwrites the previous values.
	 */
	public static String ILinkUrl="";
	public static String ILinkCode="";
	public static String lastReceived="";
	
	/**
	 * These four values are written together by setKeosCommonEnv; getServerAddress(host, page)
	 * reads the port and SSL flag only while KeosCommonKeosServer is non-null.
	 */
	public static int KeosCommonPort=80;
	public static boolean KeosCommonSSL = false;
	public static String KeosCommonProtocol="http";		// "http" or "https"
	public static String KeosCommonPortStr="";
	
	/**
	 * When non-null, getServerAddress and getServerDownloadUrl use the shared environment, and
	 * uploads and file-list calls can log in again with this server and retry using its ssid.
	 */
	public static KeosServer KeosCommonKeosServer = null;
	
	
	/**
	 * Derives the scheme and port suffix from the arguments: (8443, true) gives "https" and
	 * ":8443", and (80, false) gives "http" and "". Only port 80 drops the suffix, so (443, true)
	 * still gives ":443".
	 */
	public static void setKeosCommonEnv(int port, boolean ssl) {
		KeosCommonPort=port;
		KeosCommonSSL = ssl;
		KeosCommonProtocol = ssl ? "https" : "http";
		if (port!=80) KeosCommonPortStr = ":"+port; else KeosCommonPortStr = "";
	}
	
	/**
	 * Setting this changes how later calls build URLs and enables the login retry; passing null
	 * switches both back off.
	 */
	public static void setKeosServer(KeosServer keosServer) {
		KeosCommonKeosServer = keosServer;
	}
	
	/**
	 * Writes output only when SDCFile.DEBUG is on, choosing the console or SDCCoreLib.Log
	 * according to SDCFile.DEBUGConsol; a null message is printed as "null".
	 */
	private static void Log(String s) {
		if (SDCFile.DEBUG) {
			if (s == null) s = "null";
			if (SDCFile.DEBUGConsol) {
				System.out.println(">>>>> KeosHTTP : "+s);
			}
			else {
				SDCCoreLib.Log(">>>>> KeosHTTP : "+s);
			}
		}
	}
	
	private static String FEncode64Utf8(String s) {
		return SDCBase64.FEncode64Utf8(s);
	}
	
	private static String FDecode64Utf8(String s) {
		return SDCBase64.FDecode64Utf8(s);
	}
	
	/**
	 * An interrupt ends the sleep early and the exception is dropped, so the caller simply sees a
	 * shorter pause; downloadFile polls with this while a transfer is paused.
	 */
	private static void delay(int t) {
		try { Thread.sleep(t); } catch (InterruptedException e) { }
	}
	
	
	/**
	 * HTTP GET 리퀘스트을 보내고 결과를 String로 돌려줍니다. 작업이 실패했을 경우 null를 반환합니다.
	 * @param url URL 경로 
	 * @return	결과
	 * 			작업 실패 시 null를 반환합니다. 
	 */
	public static String get(String url) {
		// A fresh client per call means no connections or cookies carry over between requests; any
		// session must be passed explicitly as a cookie by the other methods.
		HttpClient httpclient = new DefaultHttpClient();

		HttpParams t_params = httpclient.getParams(); 
		HttpConnectionParams.setConnectionTimeout(t_params, timeout); 
		HttpConnectionParams.setSoTimeout(t_params, timeout); 
		
		try {
		    HttpGet httpget = new HttpGet(url);
			httpget.setHeader("User-Agent", useragent);
			httpget.setHeader("pragma", "no-cache");
			httpget.setHeader("Cache-Control", "no-cache, no-store");
		    
		    // Create a response handler
		    ResponseHandler<String> responseHandler = new BasicResponseHandler();
		    // BasicResponseHandler returns the body for status codes below 300 and throws an
		    // HttpResponseException, a ClientProtocolException, for 300 and above. Redirect-free
		    // error statuses therefore end in the catch below and the method returns null. The
		    // body is fully read before the finally block shuts the connection manager down.
		    return httpclient.execute(httpget, responseHandler);
		    
		} catch (ClientProtocolException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}finally {
		    // When HttpClient instance is no longer needed,
		    // shut down the connection manager to ensure
		    // immediate deallocation of all system resources
		    httpclient.getConnectionManager().shutdown();
		}
		

		return null;
	}
	
	/**
	 * HTTP POST 리퀘스트을 사용하여 url 주소로 파라미터 정보를 전송하고 요청 결과를 반환합니다.
	 * @param url HTTP 요청을 보낼 URL
	 * @param ssid 로그인 세션 값
	 * @param params 요청에 첨부된 파라미터
	 * @param timeout 연결 및 소켓 타임아웃 (밀리초)
	 * @return 요청의 결과, 실패 시 null
	 */
	public static String postGetParams(String url, String ssid, String params, int timeout) {
		// Unlike get, the timeout here comes from the argument, and callers in this class pass a
		// fixed 5000 ms regardless of the static timeout.
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpParams t_params = httpclient.getParams(); 
		HttpConnectionParams.setConnectionTimeout(t_params, timeout); 
		HttpConnectionParams.setSoTimeout(t_params, timeout); 
		
		try {
		    HttpPost httpPost = new HttpPost(url);
		    // The body is the params string exactly as given, so the caller must already have
		    // formatted it as name=value pairs joined by "&"; it is encoded as UTF-8 by the
		    // StringEntity below.
		    httpPost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The session travels only as the JSESSIONID cookie; a null ssid sends the request
			// without any cookie.
			if (ssid!=null) httpPost.setHeader("Cookie", "JSESSIONID="+ssid);
			
			if (params!=null) {
				httpPost.setEntity(new StringEntity(params, "utf-8"));
			}

		    // Create a response handler
		    ResponseHandler<String> responseHandler = new BasicResponseHandler();
		    return httpclient.execute(httpPost, responseHandler);
		    
		} catch (ClientProtocolException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}finally {
		    // When HttpClient instance is no longer needed,
		    // shut down the connection manager to ensure
		    // immediate deallocation of all system resources
		    httpclient.getConnectionManager().shutdown();
		}
		

		return null;
	}
	
	
	/**
	 * 서버에 GET 리퀘스트를 전송하고 응답 본문을 스트림으로 읽어 문자열로 반환합니다.
	 * @param url URL 경로
	 * @param ssid 로그인 세션 값
	 * @return	결과   
	 * 			상태 코드가 200이 아니거나 작업 실패 시 null를 반환합니다. 
	 */
	public static String sendGetFileListReader(String url, String ssid) {
		
	    // Unlike sendGetFileList, this reads the body by hand and accepts only status 200; every
	    // other status, a failed request or a missing stream returns null.
	    HttpUriRequest request = new HttpGet(url);
	    
		request.setHeader("User-Agent", useragent);
	    request.setHeader("pragma", "no-cache");
	    request.setHeader("Cache-Control", "no-cache, no-store");
	    
		request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		if (ssid!=null) request.setHeader("Cookie", "JSESSIONID="+ssid);
		
		// Get the HttpClient instance
		HttpClient httpClient = new DefaultHttpClient();
		
		HttpParams t_params = httpClient.getParams(); 
		HttpConnectionParams.setConnectionTimeout(t_params, timeout); 
		HttpConnectionParams.setSoTimeout(t_params, timeout); 

		// Send the request, and get the response
		HttpResponse response = null;
		try {
			// On a protocol or I/O failure, response stays null and control falls through to the
			// shutdown and null return at the end.
			response = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			response = null;
			e.printStackTrace();
		} catch (IOException e) {
			response = null;
			e.printStackTrace();
		}

		if (response!=null) {
			// Extract data from the response
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == 200) {
			
				// Get the body of the response
				InputStream InStream = null;
				try {
					InStream = response.getEntity().getContent();
				} catch (IllegalStateException e) {
					InStream = null;
					e.printStackTrace();
				} catch (IOException e) {
					InStream = null;
					e.printStackTrace();
				}
				
				if (InStream!=null) {
					// No charset is given to InputStreamReader, so the body is decoded with the
					// platform default charset rather than a charset taken from the response.
					BufferedReader reader = new BufferedReader(new InputStreamReader(InStream));
					StringBuilder sb = new StringBuilder();
					
					char[] tmp = new char[1024];
					int l = -1;
					try {
						// Appends the body in chunks of up to 1024 chars until read returns -1 at
						// end of stream.
						while((l = reader.read(tmp))!=-1) {
							sb.append(tmp, 0, l);
						}
					
					} catch (IOException e) {
						e.printStackTrace();
						// A read error discards any partial text, so the caller gets null rather
						// than a truncated body.
						sb = null;
					} finally {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
		
					// The success path shuts the manager down before returning; the shutdown below
					// covers every other path, so each exit releases the client exactly once.
					httpClient.getConnectionManager().shutdown();
					return sb != null ? sb.toString() : null;
				}
			}
		}
		
		httpClient.getConnectionManager().shutdown();
		return null;
	}
	
	
	/**
	 * Works like get but adds the session cookie and a form content type. Because it uses
	 * BasicResponseHandler, any status of 300 or above returns null.
	 */
	public static String sendGetFileList(String url, String ssid) {
		HttpClient httpclient = new DefaultHttpClient();

		HttpParams t_params = httpclient.getParams(); 
		HttpConnectionParams.setConnectionTimeout(t_params, timeout); 
		HttpConnectionParams.setSoTimeout(t_params, timeout); 
		
		try {
		    
		    HttpGet httpGet = new HttpGet(url);
		    
		    httpGet.setHeader("User-Agent", useragent);
		    httpGet.setHeader("pragma", "no-cache");
		    httpGet.setHeader("Cache-Control", "no-cache, no-store");
			httpGet.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (ssid!=null) httpGet.setHeader("Cookie", "JSESSIONID="+ssid);
			
		    // Create a response handler
		    ResponseHandler<String> responseHandler = new BasicResponseHandler();
		    return httpclient.execute(httpGet, responseHandler);
		    
		} catch (ClientProtocolException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}finally {
		    // When HttpClient instance is no longer needed,
		    // shut down the connection manager to ensure
		    // immediate deallocation of all system resources
		    httpclient.getConnectionManager().shutdown();
		}
		

		return null;
	}
	
	public static String getServerAddress(String hostaddr, String page, int port, boolean ssl) {
		return "http"+(ssl?"s":"")+"://"+hostaddr+(port==80?"":":"+port)+"/client/"+page;
	}
	
	public static String getServerAddress(String hostaddr, String page) {
		// A host that already starts with "http" is used as a base verbatim, and port and SSL
		// settings are ignored. This is a plain prefix test, so a bare host name that begins with
		// those letters also takes this path.
		if (hostaddr.startsWith("http")) return hostaddr+"/client/"+page;
		
		if (KeosCommonKeosServer != null) {
			return getServerAddress(hostaddr, page, KeosCommonPort, KeosCommonSSL);
		}
		else {
			return getServerAddress(hostaddr, page, 80, false);
		}
	}
	
	
	/**
	 * Returns the text before the first "?", for example "a.jsp?x=1" becomes "a.jsp". A URL whose
	 * "?" is at index 0 is returned unchanged because pos must be greater than 0.
	 */
	public static String getPageUrl(String url) {
		int pos = url.indexOf("?");
		if (pos>0) return url.substring(0, pos);
		else return url;
	}
	
	public static String appendUrlValue(String url, String name, String value, boolean doB64) {
		String sep = "&";
		int q = url.indexOf("?");
		// The separator depends only on whether a "?" is already present: "p.jsp" plus mode=list
		// gives "p.jsp?mode=list", and a second call appends "&…".
		if (q<0) sep = "?";
		// The value is not URL-encoded; with doB64 it becomes Base64 of its UTF-8 bytes, otherwise
		// it is appended as is, and a null value is appended as the text "null".
		return url+sep+name+"="+(doB64?FEncode64Utf8(value):value);
	}
	/**
	 * Replaces the value of every query pair that begins exactly with name=, and appends the pair
	 * if none matched. Example: "p?a=1&b=2" with b=3 gives "p?a=1&b=3", and with c=3 gives
	 * "p?a=1&b=2&c=3".
	 */
	public static String changeURLValue(String url, String name, String value, boolean doB64) {
		int pos = url.indexOf("?");
		if (pos>0) {
			String args = url.substring(pos+1);
			url = url.substring(0, pos);
			boolean changed = false;
			String[] ss = args.split("&");
			for (int i=0;i<ss.length;i++) {
				// indexOf(...)==0 anchors the match at the start of the pair, so a pair "uid=5" is
				// not taken for the name "id".
				if (ss[i].indexOf(name+"=")==0) {
					ss[i] = name+"="+(doB64?FEncode64Utf8(value):value);
					changed = true;
				}
			}
			for (int i=0;i<ss.length;i++) {
				if (i==0) {
					url = url+"?"+ss[i];
				}
				else {
					url = url+"&"+ss[i];
				}
			}
			if (!changed) {
				url = url+"&"+name+"="+(doB64?FEncode64Utf8(value):value);
			}
			return url;
		}
		else {
			// Without a query part, the pair starts a new query with "?".
			url = url+"?"+name+"="+(doB64?FEncode64Utf8(value):value);
			return url;
		}
	}
	
	
	/**
	 * The last occurrence of name= anywhere in the string wins. This is a plain substring search,
	 * so "id=" inside "uid=" also counts. Returns null if the name is absent and "" if nothing
	 * follows the "=".
	 */
	public static String getURLValue(String url, String valuename, boolean doDecode) {
		int pos = url.lastIndexOf(valuename+"=");
		if (pos>=0) {
			url = url.substring(pos+valuename.length()+1);
			if (url==null) url = "";
			else
			if (url.length()==0) url = "";
			else {
				pos = -1;
				// For a quoted value, the index found after the opening quote is shifted by 2 to
				// point just past the closing quote, so the quotes are kept. Example: the tail
				// "\"ab\"&x" gives a shifted index of 4 and the value "\"ab\"". Without a closing
				// quote, the whole rest is kept.
				if (url.charAt(0)=='\"') {
					pos = url.substring(1).indexOf("\"");
					if (pos>=0) pos += 2;
				}
				else {
					// An unquoted value runs to the next "&", or to the end of the string if there
					// is none.
					pos = url.indexOf("&");
				}
				if (pos>=0) url = url.substring(0, pos);
				// Decoding is applied after the value has been cut out, so the quotes of a quoted
				// value are decoded along with it.
				if (doDecode) url = FDecode64Utf8(url);
			}
			return url;
		}
		
		return null;
	}
	
	/**
	 * Has two different outputs. With a shared server set, it returns an editor-load URL for the
	 * shared server's user with imgview on, and the port and ssl arguments are ignored in favour
	 * of the shared environment. Otherwise it returns a download-page URL built from the given
	 * port and SSL setting.
	 */
	public static String getServerDownloadUrl(String hostaddr, String rootname, String filepath, String mode, int servertype, int port, boolean ssl) {
		String url = null;
		if (KeosCommonKeosServer != null) {
			url = getServerLoadUrl(hostaddr, servertype, rootname, KeosCommonKeosServer.info.userID, filepath, null, mode, true);
		}
		else {
			// The remote path is split into folder and file name, and each is sent Base64-encoded
			// as its own parameter.
			String path = SDCFileCore.getPathName(filepath);
			String name = SDCFileCore.getFileName(filepath);
			url = getServerAddress(hostaddr, servertype==8?"TC.file.download.jsp":"Ffile.download.jsp", port, ssl);
			// The "enc" marker is appended unencoded, before the Base64-encoded values that follow
			// it.
			url = appendUrlValue(url, "enc", "b64utf8", false);
	
			url = appendUrlValue(url, "rootname", rootname, true);
			url = appendUrlValue(url, "mini", "true", true);
			url = appendUrlValue(url, "folderpath", path, true);
			url = appendUrlValue(url, "filename", name, true);
			if (mode!=null) url = appendUrlValue(url, "mode", mode, true);
		}
		
		return url;
	}
	
	/**
	 * These overloads fill in defaults (server type 0, port 80, no SSL) or copy address, root,
	 * type, port and SSL from the server's info.
	 */
	public static String getServerDownloadUrl(String hostaddr, String rootname, String filepath, String mode) {
		return getServerDownloadUrl(hostaddr, rootname, filepath, mode, 0, 80, false);
	}
	
	public static String getServerDownloadUrl(KeosServer keosServer, String rootname, String filepath, String mode) {
		return getServerDownloadUrl(keosServer.info.serverAddress, rootname, filepath, mode, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	public static String getServerDownloadUrl(KeosServer keosServer, String filepath, String mode) {
		return getServerDownloadUrl(keosServer.info.serverAddress, keosServer.info.rootname, filepath, mode, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	public static String getServerDownloadUrl(KeosServer keosServer, String filepath) {
		return getServerDownloadUrl(keosServer, filepath, null);
	}
	
	
	/**
	 * 에디터 로드 페이지의 주소를 반환합니다.
	 * @return 서버에서 요청을 보낼 주소
	 */
	public static String getServerLoadUrl(String hostaddr, int serverType, String rootname, String userid, String filepath, String fseq, String mode, boolean imgview) {
		String url = null;
		// Uses the two-argument getServerAddress, so the port and SSL come from the shared
		// environment when a shared server is set, and otherwise are port 80 over plain http.
		url = getServerAddress(hostaddr, serverType==8?"TC.board.editor.load.jsp":"Fboard.editor.load.jsp");
		url = appendUrlValue(url, "enc", "b64utf8", false);
		url = appendUrlValue(url, "chs", "b64utf8", false);
		
		url = appendUrlValue(url, "filename", filepath, true);
		url = appendUrlValue(url, "crn", rootname, true);
		url = appendUrlValue(url, "cui", userid, true);
		url = appendUrlValue(url, "imgview", imgview?"true":"false", true);
		if (mode!=null) {
			// Unlike the other values here, mode is appended without Base64 encoding.
			url = appendUrlValue(url, "mode", mode, false);
		}
		if (fseq!=null) {
			url = appendUrlValue(url, "fseq", fseq, true);
		}
		
		return url;
	}
	
	/**
	 * Builds the upload-page URL. It carries the remote folder and name, the local file's
	 * modification time, overwrite and rename flags, and optional encrypt, directory and mode
	 * markers, all Base64-encoded after the plain "enc" marker.
	 */
	public static String getServerUploadUrl(String hostaddr, String rootname, String remotePath, String localPath, boolean overwrite, boolean autorename, int servertype, int port, boolean ssl, String mode) {
        File f = new File(localPath.replace("\\", "/"));
        
        // modification time split into high and low 32-bit halves
        long filetime = f.lastModified();
        // The 64-bit modification time is sent as two unsigned 32-bit halves. Example: 4294967301
        // ms gives hift=1 and loft=5. A missing local file has lastModified 0, so both halves are
        // 0.
        long hift = (filetime >> 32) & 0xFFFFFFFFL;
        long loft = filetime & 0xFFFFFFFFL;
		
        String path = SDCFileCore.getPathName(remotePath);
		String name = SDCFileCore.getFileName(remotePath);
		
		String url = getServerAddress(hostaddr, servertype==8?"TC.file.upload.jsp":"Ffile.upload.jsp", port, ssl);
		
		url = appendUrlValue(url, "enc", "b64utf8", false);
		
		url = appendUrlValue(url, "rootname", rootname, true);
		url = appendUrlValue(url, "mini", "true", true);
		url = appendUrlValue(url, "folderpath", path, true);
		url = appendUrlValue(url, "filename", name, true);
		url = appendUrlValue(url, "hift", Long.toString(hift), true);
		url = appendUrlValue(url, "loft", Long.toString(loft), true);
		
		url = appendUrlValue(url, "overwrite", overwrite?"true":"false", true);
		url = appendUrlValue(url, "autorename", autorename?"true":"false", true);
		
		// The encrypt flag is added only for the root named exactly "folder".
		if (rootname.equals("folder")) {
			url = appendUrlValue(url, "encrypt", "true", true);
		}
		
		// A directory is marked with isdir; uploadFileEx then posts no body for it, because it
		// attaches content only for regular files.
		if (SDCFileCore.isDirectory(localPath)) {
			url = appendUrlValue(url, "isdir", "true", true);
		}

		if (mode!=null) {
			url = appendUrlValue(url, "mode", mode, true);
		}
		
		return url;
	}
	
	public static String getServerUploadUrl(String hostaddr, String rootname, String remotePath, String localPath, boolean overwrite, boolean autorename, int servertype, int port, boolean ssl) {
		return getServerUploadUrl(hostaddr, rootname, remotePath, localPath, overwrite, autorename, servertype, port, ssl, null);
	}

	public static String getServerUploadUrl(String hostaddr, String rootname, String remotePath, String localPath, boolean overwrite, boolean autorename, String mode) {
		return getServerUploadUrl(hostaddr, rootname, remotePath, localPath, overwrite, autorename, 0, 80, false, mode);
	}
	
	public static String getServerUploadUrl(String hostaddr, String rootname, String remotePath, String localPath, boolean overwrite, boolean autorename) {
		return getServerUploadUrl(hostaddr, rootname, remotePath, localPath, overwrite, autorename, 0, 80, false);
	}

	public static String getServerUploadUrl(KeosServer keosServer, String remotePath, String localPath, boolean overwrite, boolean autorename, String mode) {
		return getServerUploadUrl(keosServer.info.serverAddress, keosServer.info.rootname, remotePath, localPath, overwrite, autorename, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl, mode);
	}
	
	public static String getServerUploadUrl(KeosServer keosServer, String remotePath, String localPath, boolean overwrite, boolean autorename) {
		return getServerUploadUrl(keosServer.info.serverAddress, keosServer.info.rootname, remotePath, localPath, overwrite, autorename, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	/**
	 * ssid를 얻기 위해 로그인 페이지에 id와 pw값을 GET으로 전송하여 결과를 리턴합니다.<br>
	 * @param userID 사용자아이디
	 * @param userPW 사용자비밀번호
	 * @return ssid, 실패 시 null
	 */
	public static String getSSID(String hostaddr, String userID, String userPW, int servertype, int port, boolean ssl) {
		
		// The password is never sent in plain form: its MD5 and SHA-256 digests are each
		// Base64-encoded and passed as query values of a GET request.
		String B64_id = FEncode64Utf8(userID);
		String B64_MD5_userpw = FEncode64Utf8(SDCMD5.getMD5(userPW));
		String B64_SHA256_userpw = FEncode64Utf8(SDCSHA256.getSHA256(userPW));
		
		String url = getServerAddress(hostaddr, servertype==8?"TC.login.frm.jsp":"Fsweb.login.jsp", port, ssl);
		
		// The fixed flag values in this query are already-encoded constants and are appended
		// verbatim.
		String rs = get(url+"?mini=dHJ1ZQ==&login=true&reqssid=dHJ1ZQ==&requsername=dHJ1ZQ==&savssid=dHJ1ZQ==&id="+B64_id+"&pw="+B64_MD5_userpw+"&pwMagicSSO="+B64_SHA256_userpw);

		if (rs!=null) {
			
			// The raw reply is trimmed before it is tested and split.
			rs = rs.trim();
			boolean bssid = false;
			
			// a response without "true"/"false" is Base64 encoded as a whole
			if (rs.indexOf("true")<0 && rs.indexOf("false")<0) {
				// bssid records that the whole reply has just been decoded, so later parts are not
				// decoded a second time.
				rs = FDecode64Utf8(rs);
				bssid = true;
			}
			
			
			// Splits the reply on CRLF first, and falls back to "/" when that yields a single
			// piece. Example: "true/S" gives the status "true" and the session "S".
			String[] rss = rs.trim().split("\r\n");
			
			if (rss==null || rss.length==1) rss = rs.trim().split("/");
			
			
			// A reply with fewer than two parts is a failure and returns null.
			if (rss.length>1) {
				String rets = rss[0];
				String s = rss[1];
				
				// Parts 2 and 3, if present, are appended on new lines to the session text,
				// Base64-decoded only when the reply was not decoded as a whole. Example:
				// "true/S/E2" gives "S\n" followed by the decoded E2. Any parts after index 3 are
				// ignored.
				if (rss.length>2) {
					if (bssid) s += "\n"+rss[2];
					else s += "\n"+FDecode64Utf8(rss[2]);
				}
				if (rss.length>3) {
					if (bssid) s += "\n"+rss[3];
					else s += "\n"+FDecode64Utf8(rss[3]);
				}
				
				// Only a first part equal to "OK" or "true" counts as success; anything else
				// returns null.
				if (rets.equals("OK")||rets.equals("true")) return s;
			}
		}
		
		
		return null;
	}

	/**
	 * ssid를 얻기 위해 로그인 페이지에 id와 pw값을 GET으로 전송하여 결과를 리턴합니다.<br>
	 * @param userID 사용자아이디
	 * @param userPW 사용자비밀번호
	 * @return ssid, 실패 시 null
	 */
	public static String getSSID(String hostaddr, String userID, String userPW) {
		return getSSID(hostaddr, userID, userPW, 0, 80, false);
	}
	
	/**
	 * 서버의 app업데이트를 위해 버전 정보를 반환합니다.
	 * @return 서버 버전 정보
	 */
	public static double getServerAppVersion(String hostaddr, int port, boolean ssl) {
		String url = getServerAddress(hostaddr, "app/version.htm", port, ssl);
		String rets = get(url);
		// The trimmed body must parse as a double. No reply or a non-numeric reply falls through
		// to 0, which callers treat as an unknown version.
		if (rets!=null) try { return Double.parseDouble(rets.trim()); } catch (NumberFormatException e) { e.printStackTrace(); }
		return 0;
	}
	
	public static double getServerAppVersion(String hostaddr) {
		return getServerAppVersion(hostaddr, 80, false);
	}
	
	public static boolean chkServerAppVersion(String hostaddr, double cVer, int port, boolean ssl) {
		double sVer = getServerAppVersion(hostaddr, port, ssl);
		// An unknown version (0) is treated as acceptable, and only a server version strictly
		// greater than cVer returns false. Example: cVer 1.4 with a server version of 1.5 gives
		// false, and 1.4 gives true.
		if (sVer==0) return true;
		if (sVer>cVer) return false;
	
		return true;
	}
	
	public static boolean chkServerAppVersion(String hostaddr, double cVer) {
		return chkServerAppVersion(hostaddr, cVer, 80, false);
	}
	
	/**
	 * 서버 버전 정보를 반환합니다. 
	 * @return 서버 버전 정보
	 */
	public static String getServerVersion(String hostaddr, int servertype, int port, boolean ssl) {
		// Returns the trimmed body of the version page, or null if the request failed or returned
		// a status of 300 or above.
		String url = null;
		url = getServerAddress(hostaddr, servertype==8?"TC.web.version.jsp":"Fsweb.version.jsp", port, ssl);
		String rets = get(url);
		if (rets!=null) return rets.trim();
		return null;
	}
	
	public static String getServerVersion(String hostaddr) {
		return getServerVersion(hostaddr, 0, 80, false);
	}
	
	/**
	 * 버전 페이지에 mode=gfe로 요청하여 서버의 글로벌 FE 여부를 확인합니다.
	 * @return 서버가 "true"를 반환하면 true
	 */
	public static boolean getIsGlobalFE(String hostaddr, int servertype, int port, boolean ssl) {
		String url = null;
		url = getServerAddress(hostaddr, servertype==8?"TC.web.version.jsp":"Fsweb.version.jsp", port, ssl);

		// The answer is true only when the trimmed body is exactly "true"; a failed request gives
		// false.
		String rets = get(url+"?mode=gfe");
		if (rets!=null) return rets.trim().equals("true");
		return false;
	}
	
	public static boolean getIsGlobalFE(String hostaddr) {
		return getIsGlobalFE(hostaddr, 0, 80, false);
	}
	
	/**
	 * 현재 서버의 기능 설정 정보를 반환합니다.
	 * @return	서버 기능 설정 문자열, 실패 시 null
	 */
	public static String getServerFunctionConfig(String hostaddr, int servertype, int port, boolean ssl) {
		// Returns the trimmed body of the same version page queried with mode=sitefunctionconfig,
		// or null.
		String url = null;
		url = getServerAddress(hostaddr, servertype==8?"TC.web.version.jsp":"Fsweb.version.jsp", port, ssl);

		String rets = get(url+"?mode=sitefunctionconfig");
		if (rets!=null) return rets.trim();
		return null;
	}
	
	public static String getServerFunctionConfig(String hostaddr) {
		return getServerFunctionConfig(hostaddr, 0, 80, false);
	}
	
	
	
	/**
	 * These overloads pass null for whichever of the multipart entity or the progress listener
	 * they do not take.
	 */
	public static String uploadFile(String url, String ssid, String localPath) {
		return uploadFile(url, ssid, localPath, null, null);
	}
	public static String uploadFile(String url, String ssid, String localPath, ProgressListener progressListener) {
		return uploadFile(url, ssid, localPath, null, progressListener);
	}

	/**
	 * 업로드 하고자 하는 파일 및 폴더를 서버에 전송하고 결과를 확인합니다.
	 * 세션이 끊긴 경우 다시 로그인한 뒤 한 번 더 전송합니다.
	 * @param url URL 경로
	 * @param ssid 로그인 세션 값
	 * @param localPath 로컬 경로
	 * @param progress 업로드에 사용할 멀티파트 엔티티
	 * @param progressListener 업로드되는 프로그레스바 UI에 표시하는 용도
	 * @return	서버 응답, 실패 시 null
	 */
	public static String uploadFile(String url, String ssid, String localPath, ProgressMultiPartEntity progress, ProgressListener progressListener) {
		// The first attempt uses the ssid passed in. On a null reply or a "PLEASE LOGIN." reply,
		// if a shared server is set and login succeeds, the upload is sent once more with the
		// shared server's new ssid. If that login fails, the first reply is returned.
		String responseBody = uploadFileEx(url, ssid, localPath, progress, progressListener);
		
		if (KeosCommonKeosServer != null) {
			if (responseBody == null || responseBody.trim().equals("PLEASE LOGIN.")) {
				if (KeosCommon.userLogin(KeosCommonKeosServer)) {
					responseBody = uploadFileEx(url, KeosCommonKeosServer.info.ssid, localPath, progress, progressListener);
				}
			}
		}
		
		return responseBody;
		
	}
	/**
	 * Posts the file at localPath as the request body and returns the trimmed reply. It returns
	 * null on any failure or on a status of 300 or above, and it does not retry.
	 */
	public static String uploadFileEx(String url, String ssid, String localPath, ProgressMultiPartEntity progress, ProgressListener progressListener) {
		HttpClient httpclient = new DefaultHttpClient();

		HttpParams t_params = httpclient.getParams(); 
		HttpConnectionParams.setConnectionTimeout(t_params, timeout); 
		HttpConnectionParams.setSoTimeout(t_params, timeout); 
		
		String responseBody = null;
		try {
		    
		    HttpPost httpPost = new HttpPost(url);
		    
		    // Octet-stream is the default type; the multipart branch below replaces it with the
		    // entity's own content-type header.
		    httpPost.setHeader("Content-type", "application/octet-stream");
			if (ssid!=null) httpPost.setHeader("Cookie", "JSESSIONID="+ssid);
		    
			// Only a regular file gets a body; for a directory or a missing path, the POST is sent
			// empty, and any directory marker travels in the URL.
			if (SDCFileCore.isFile(localPath)) {
				File file = new File(localPath.replace("\\", "/"));
				// A progress listener takes priority over a multipart entity; the listener path
				// streams the file through FileEntityWithProgress using the static buffer
				// settings.
				if (progressListener!=null) {
				    FileEntityWithProgress entity = new FileEntityWithProgress(file, "application/octet-stream", progressListener, uploadBufMode, uploadBufSize);
					httpPost.setEntity(entity);
				}
				else
				if (progress!=null) {
					// Adds the file to the caller's multipart entity as a part named after the
					// file itself, then sends that entity as the body.
					progress.addPart(file.getName(), new FileBody(file));
					httpPost.setHeader(progress.getContentType());
					httpPost.setEntity(progress);
				}
				else {
					// Without a listener or a multipart entity, the raw file bytes are sent as the
					// body.
					FileEntity entity = new FileEntity(file, "application/octet-stream");
					httpPost.setEntity(entity);
				}
			}

		    // Create a response handler
		    ResponseHandler<String> responseHandler = new BasicResponseHandler();
		    responseBody = httpclient.execute(httpPost, responseHandler);
		    
		} catch (ClientProtocolException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}finally {
		    // When HttpClient instance is no longer needed,
		    // shut down the connection manager to ensure
		    // immediate deallocation of all system resources
		    httpclient.getConnectionManager().shutdown();
		}
		
		// Trimming here means uploadFile compares the already-trimmed reply against "PLEASE
		// LOGIN.".
		if (responseBody!=null) responseBody = responseBody.trim();

		return responseBody;
	}
	
	/**
	 * Both values are passed unchanged to FileEntityWithProgress on every upload that has a
	 * progress listener; the size is 4096.
	 */
	public static int uploadBufMode = 3;
	public static int uploadBufSize = 4*1024; 
	
	/**
	 * These overloads build the upload URL from the server's info, adding mode where given, and
	 * send it with the server's own ssid; the retry in uploadFile may still switch to the shared
	 * server's ssid.
	 */
	public static String uploadFile(KeosServer keosServer, String remotePath, String localPath, boolean overwrite, boolean autorename) {
		return uploadFile(getServerUploadUrl(keosServer, remotePath, localPath, overwrite, autorename), keosServer.info.ssid, localPath);
	}
	
	public static String uploadFile(KeosServer keosServer, String remotePath, String localPath, boolean overwrite, boolean autorename, ProgressMultiPartEntity progress) {
		return uploadFile(getServerUploadUrl(keosServer, remotePath, localPath, overwrite, autorename), keosServer.info.ssid, localPath, progress, null);
	}

	public static String uploadFile(KeosServer keosServer, String remotePath, String localPath, boolean overwrite, boolean autorename, ProgressListener progressListener) {
		return uploadFile(getServerUploadUrl(keosServer, remotePath, localPath, overwrite, autorename), keosServer.info.ssid, localPath, null, progressListener);
	}
	
	public static String uploadFile(KeosServer keosServer, String remotePath, String localPath, boolean overwrite, boolean autorename, String mode) {
		return uploadFile(getServerUploadUrl(keosServer, remotePath, localPath, overwrite, autorename, mode), keosServer.info.ssid, localPath);
	}
	public static String uploadFile(KeosServer keosServer, String remotePath, String localPath, boolean overwrite, boolean autorename, String mode, ProgressMultiPartEntity progress) {
		return uploadFile(getServerUploadUrl(keosServer, remotePath, localPath, overwrite, autorename, mode), keosServer.info.ssid, localPath, progress, null);
	}

	public static String uploadFile(KeosServer keosServer, String remotePath, String localPath, boolean overwrite, boolean autorename, String mode, ProgressListener progressListener) {
		return uploadFile(getServerUploadUrl(keosServer, remotePath, localPath, overwrite, autorename, mode), keosServer.info.ssid, localPath, null, progressListener);
	}
	
	
	/**
	 * Downloads url into localPath and returns true on success. With an offset and length it
	 * writes only that byte range in place. Otherwise it replaces the whole file, and it deletes
	 * the file on failure. The optional meter receives the byte counts and can pause or stop the
	 * transfer.
	 */
	public static boolean downloadFile(String url, String ssid, String localPath, long offset, long length, KeosTranMeter ktm) {
		boolean r = false;
		
		boolean partial = false;
		// A range is requested only when both offset and length are zero or more; the
		// single-argument overload passes -1 for both to get the whole file.
		if (offset>=0 && length>=0) partial = true;

	    HttpUriRequest request = new HttpGet(url);
	    
		request.setHeader("User-Agent", useragent);
	    request.setHeader("pragma", "no-cache");
	    request.setHeader("Cache-Control", "no-cache, no-store");
	    
		request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
	    if (ssid!=null) request.setHeader("Cookie", "JSESSIONID="+ssid);
	    

	    // HTTP ranges are inclusive, hence the -1: an offset of 1000 with a length of 500 requests
	    // "bytes=1000-1499".
	    if (partial) request.setHeader("Range", "bytes="+offset+"-"+(offset+length-1));
	    
		// Get the HttpClient instance
		HttpClient httpClient = new DefaultHttpClient();
		
		HttpParams t_params = httpClient.getParams(); 
		HttpConnectionParams.setConnectionTimeout(t_params, timeout); 
		HttpConnectionParams.setSoTimeout(t_params, timeout); 

		// Send the request, and get the response
		HttpResponse response = null;
		try {
			response = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			response = null;
			e.printStackTrace();
		} catch (IOException e) {
			response = null;
			e.printStackTrace();
		}

		if (response!=null) {
			// Extract data from the response
			int statusCode = response.getStatusLine().getStatusCode();
			// Both 200 and 206 are accepted; any other status leaves r false.
			if (statusCode==200 || statusCode==206) {
				// Get the body of the response
				InputStream InStream = null;
				try {
					InStream = response.getEntity().getContent();
				} catch (IllegalStateException e) {
					InStream = null;
					e.printStackTrace();
				} catch (IOException e) {
					InStream = null;
					e.printStackTrace();
				}
				
				if (InStream!=null) {
					
					BufferedInputStream bis = new BufferedInputStream(InStream);
					
					long received = 0;
					
					// The range path writes into the existing file at its offset without
					// truncating it, so separate ranges of one file can be written by separate
					// calls.
					if (partial) {
						
						final int BUF_SIZE=1024*64;
						
						byte[] buf = new byte[BUF_SIZE];
						RandomAccessFile foutput=null;
					    
					    try {
							// Mode "rw" creates the file if it is missing and keeps existing
							// contents; the seek places this range at its byte offset.
							foutput=new RandomAccessFile(localPath.replace("\\", "/"), "rw");
							foutput.seek(offset);
					        
						    
							// Reads 64 KB at a time until end of stream, the requested length, or
							// a stop request.
							while (true) {
							    int cnt=bis.read(buf);
							    if (cnt==-1) break;
							    
								// While paused, the loop polls every 100 ms until the pause is
								// released or a stop is requested; a stop ends the loop and later
								// turns r false.
								if (ktm!=null) {
									while(ktm.doPause && !ktm.doStop) delay(100);
									if (ktm.doStop) break;
								}
							    
								received += cnt;
								// never write past the requested range
								if (received>length) {
									// The last chunk is clipped to the remaining length. Example:
									// with length 100, after 64 bytes a further read of 64 makes
									// received 128, so d is 28, cnt becomes 36 and received
									// becomes 100, and the loop breaks after the write.
									long d = received-length;
									cnt = cnt - (int)d;
									received -= d;
								}
								
								// The meter is credited with the clipped count, so it matches the
								// bytes actually written.
								if (ktm!=null) ktm.addTranSize(cnt);

								foutput.write(buf, 0, cnt);
								
								if (received==length) break;
							}
							
					    	// Success does not depend on having received all length bytes; only an
					    	// exception or a stop request leaves r false.
					    	r = true;
							
							if (ktm!=null) {
					    		if (ktm.doStop) r = false;
					    	}

						} catch(Exception e) { 
							// Any exception in the range write is printed, and r stays false.
							System.out.println(e.toString());
						}
						if (foutput!=null) try { foutput.close(); } catch(Exception e2) { System.out.println(e2.toString()); }
						
						
					}
					else {
						FileOutputStream file = null;
						try {
							// FileOutputStream creates the file or truncates an existing one, so
							// the whole-file path always starts from empty.
							file = new FileOutputStream(new File(localPath.replace("\\", "/")));
						} catch (FileNotFoundException e) {
							file = null;
							e.printStackTrace();
						}
		
						if (file!=null) {
							byte[] buffer = new byte[2048];
							int len = 0;
							
							try {
								// Copies 2 KB chunks until read returns 0 or -1, with the same
								// pause and stop handling as the range path.
								while ((len = bis.read(buffer)) > 0) {
									
									if (ktm!=null) {
										while(ktm.doPause && !ktm.doStop) delay(100);
										if (ktm.doStop) break;
									}
									
									if (ktm!=null) ktm.addTranSize(len);
									received += len;
									file.write(buffer, 0, len);
								}
								
								// As in the range path, reaching the end of the loop counts as
								// success unless a stop was requested.
								r = true;
								
								if (ktm!=null) {
									if (ktm.doStop) r = false;
								}
								
							} catch (IOException e) {
								r = false;
								e.printStackTrace();
							}
							
							try {
								file.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// Closing the buffered stream also closes the entity content stream it wraps.
					if (bis!=null) {
						try {
							bis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					// roll back the transfer meter on failure
					if (!r) {
						// Subtracts everything this call credited to the meter, so a failed or
						// stopped transfer leaves the meter where it started.
						if (ktm!=null) ktm.addTranSize((int)-received);
					}
				}
			}
		}
		
		// After a failed whole-file download, the file at localPath is deleted, whether this call
		// wrote it or it existed before. A failed range download leaves the file, so ranges
		// already written are kept.
		if (!r && !partial) {
			if (SDCFileCore.existsFile(localPath)) {
				SDCFileCore.deleteFile(localPath);
			}
		}
		
		httpClient.getConnectionManager().shutdown();
		return r;
		
		
	}
	
	
	/**
	 * 서버로부터 파일을 다운로드 하여 로컬 경로에 저장합니다.
	 * @param url 주소
	 * @param ssid 로그인 세션 값
	 * @param localPath 로컬 경로
	 * @return 다운로드 성공 여부
	 */
	public static boolean downloadFile(String url, String ssid, String localPath) {
		// Passing -1 for offset and length selects the whole-file path, with no meter.
		return downloadFile(url, ssid, localPath, -1, -1, null);
	}
	
	public static boolean downloadFile(KeosServer keosServer, String remotePath, String localPath, boolean overwrite, boolean autorename) {
		String localPath2 = localPath;
		// For an existing target, autorename takes precedence and picks a copy name from
		// SDCFile.getCopyFileName. Without autorename and without overwrite, the method returns
		// false without sending a request. With overwrite, the existing file is replaced.
		if (SDCFile.existsFile(localPath)) {
			if (autorename) localPath2 = SDCFile.getCopyFileName(localPath, " ");
			else if (!overwrite) return false;
		}
		return downloadFile(getServerDownloadUrl(keosServer, remotePath), keosServer.info.ssid, localPath2);
	}
	
	public static String pasteCopyFile(KeosServer keosServer, String rSrcPath, String rDstPath, boolean overwrite) {
		// Passes the source as the path and the destination as defname. The addon adds mode=1 and,
		// when overwrite is requested, a Base64 overwrite flag. The result is the third section of
		// the validated reply.
		String opt = "&mode=1";
		if (overwrite) opt = opt +"&overwrite="+FEncode64Utf8("true");
		return sendGetFileListEx2(keosServer, "copypaste", rSrcPath, rDstPath, "", opt);
	}
	
	public static String pasteMoveFile(KeosServer keosServer, String rSrcPath, String rDstPath, boolean overwrite) {
		String opt = "&mode=1";
		if (overwrite) opt = opt +"&overwrite="+FEncode64Utf8("true");
		return sendGetFileListEx2(keosServer, "cutpaste", rSrcPath, rDstPath, "", opt);
	}
	
	public static boolean renameFile(KeosServer keosServer, String oldFilePath, String newName) {
		String opt = "&mode=1";
		String rs = sendGetFileListEx2(keosServer, "rename", oldFilePath, newName, "", opt);
		if (rs == null) return false;
		// Success means the third "/"-separated field of the reply equals the new name. Example:
		// "a/b/new.txt" with newName "new.txt" gives true.
		String[] ss = rs.split("/");
		if (ss.length>=3) {
			return ss[2].trim().equals(newName);
		}
		return false;
	}

	
	/**
	 * Unlike the neighbouring calls, this returns the trimmed raw reply without the three-part
	 * check of sendGetFileListEx2.
	 */
	public static String deleteFile(KeosServer keosServer, String remotePath) {
		return sendGetFileListEx(keosServer, "delete", remotePath, "", "", "&mode=1");
	}
	
	/**
	 * Success means the third "/"-separated field of the validated reply is exactly "true".
	 */
	public static boolean trashFile(KeosServer keosServer, String filePath) {
		String opt = "&mode=1";
		String rs = sendGetFileListEx2(keosServer, "trash", filePath, "", "", opt);
		if (rs==null) return false;
		String[] ss = rs.split("/");
		if (ss.length>=3) {
			return ss[2].trim().equals("true");
		}
		return false;
	}
	
	
	/**
	 * The command is posted as the form body "cmd=" plus the value, unencoded. The root, file and
	 * user are Base64-encoded in the query, and the timeout is a fixed 5000 ms.
	 */
	public static String sendGetAlbumEdit(String hostaddr, String ssid, String rootname, String userid, String filepath, String cmd, int servertype, int port, boolean ssl) {					
		String url = SDCUtil.Flang("%s1?enc=b64utf8&crn=%s2&filename=%s3&cui=%s4&chs=b64utf8&tid=0&mode=vwtw",
				getServerAddress(hostaddr, servertype==8?"TC.board.album.edit.jsp":"Fboard.album.edit.jsp", port, ssl),
				FEncode64Utf8(rootname),
				FEncode64Utf8(filepath),
				FEncode64Utf8(userid));
		
		return postGetParams(url, ssid, "cmd="+cmd, 5000);
	}
	
	public static String sendGetAlbumEdit(KeosServer keosServer, String filepath, String cmd) {
		return sendGetAlbumEdit(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, filepath, cmd, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	/**
	 * Sends a GET request with the session cookie and returns the trimmed reply, or null on
	 * failure or a status of 300 or above.
	 */
	public static String sendGetFileInfo(String hostaddr, String ssid, String rootname, String filepath, int servertype, int port, boolean ssl) {					
		String url = SDCUtil.Flang("%s1?enc=b64utf8&rootname=%s2&filepath=%s3",
				getServerAddress(hostaddr, servertype==8?"TC.file.info.jsp":"Ffile.info.jsp", port, ssl),
				FEncode64Utf8(rootname),
				FEncode64Utf8(filepath));
		
		String rs = sendGetFileList(url, ssid);
		
		if (rs!=null) rs = rs.trim();
		return rs;
	}
	
	public static String sendGetFileInfo(KeosServer keosServer, String filepath) {
		return sendGetFileInfo(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, filepath, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	
	/**
	 * The root name is inserted unencoded while the work path, zip name and zip encoding are
	 * Base64-encoded. The file list is posted Base64-encoded as zipfiles, with a fixed 5000 ms
	 * timeout.
	 */
	public static String sendGetZipFile(String hostaddr, String ssid, String rootname, String curDir, String zipName, String zipEnc, String files, int servertype, int port, boolean ssl) {					
		String url = SDCUtil.Flang("%s1?enc=b64utf8&mini=dHJ1ZQ==&rootname=%s2&workpath=%s3&zipname=%s4&zipenc=%s5",
				getServerAddress(hostaddr, servertype==8?"TC.file.zip.jsp":"Ffile.zip.jsp", port, ssl),
				rootname,
				FEncode64Utf8(curDir),
				FEncode64Utf8(zipName),
				FEncode64Utf8(zipEnc));
		
		String rs = postGetParams(url, ssid, "zipfiles="+FEncode64Utf8(files), 5000);
		if (rs!=null) rs = rs.trim();
		return rs;
	}

	public static String sendGetZipFile(KeosServer keosServer, String curDir, String zipName, String zipEnc, String files) {
		return sendGetZipFile(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, curDir, zipName, zipEnc, files, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	
	/**
	 * Its query carries only fixed plain flags and no Base64 values; it returns the trimmed reply
	 * or null.
	 */
	public static String sendGetDivList(String hostaddr, String ssid, int servertype, int port, boolean ssl) {					
		String url = SDCUtil.Flang("%s1?underbar=true&listmode=true",
				getServerAddress(hostaddr, servertype==8?"TC.user.div.tree.frame.jsp":"Fuser.div.tree.frame.jsp", port, ssl));
		
		String rs = sendGetFileList(url, ssid);
		
		if (rs!=null) rs = rs.trim();
		return rs;
	}

	public static String sendGetDivList(KeosServer keosServer) {
		return sendGetDivList(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	
	/**
	 * The only parameter, mode, is Base64 of "list"; it returns the trimmed reply or null.
	 */
	public static String sendGetLinkList(String hostaddr, String ssid, int servertype, int port, boolean ssl) {					
		String url = SDCUtil.Flang("%s1?enc=b64utf8&mode=%s2",
				getServerAddress(hostaddr, servertype==8?"TC.ilink.list.frame.jsp":"Filink.list.frame.jsp", port, ssl),
				FEncode64Utf8("list"));
		
		String rs = sendGetFileList(url, ssid);
		
		if (rs!=null) rs = rs.trim();
		return rs;
	}
	
	public static String sendGetLinkList(KeosServer keosServer) {
		return sendGetLinkList(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	

	/**
	 * The root name is inserted unencoded and the folder path Base64-encoded. The listmode flag
	 * requests the list, and sendGetShareName below uses infomode on the same page instead.
	 */
	public static String sendGetShareInfoList(String hostaddr, String ssid, String rootname, String folderPath, int servertype, int port, boolean ssl) {					
		String url = SDCUtil.Flang("%s1?enc=b64utf8&listmode=dHJ1ZQ==&rootname=%s2&folderpath=%s3",
				getServerAddress(hostaddr, servertype==8?"dialog/TC.folder.share.frame.jsp":"dialog/Ffolder_share_frame.jsp", port, ssl),
				rootname,
				FEncode64Utf8(folderPath));
		
		String rs = sendGetFileList(url, ssid);
		
		if (rs!=null) rs = rs.trim();
		return rs;
	}
	
	public static String sendGetShareInfoList(KeosServer keosServer, String folderPath) {
		return sendGetShareInfoList(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, folderPath, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	/**
	 * Same page and parameters as sendGetShareInfoList, but with infomode in place of listmode.
	 */
	public static String sendGetShareName(String hostaddr, String ssid, String rootname, String folderPath, int servertype, int port, boolean ssl) {					
		String url = SDCUtil.Flang("%s1?enc=b64utf8&infomode=dHJ1ZQ==&rootname=%s2&folderpath=%s3",
				getServerAddress(hostaddr, servertype==8?"dialog/TC.folder.share.frame.jsp":"dialog/Ffolder_share_frame.jsp", port, ssl),
				rootname,
				FEncode64Utf8(folderPath));
		
		String rs = sendGetFileList(url, ssid);
		
		if (rs!=null) rs = rs.trim();
		return rs;
	}
	
	public static String sendGetShareName(KeosServer keosServer, String folderPath) {
		return sendGetShareName(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, folderPath, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
 
	
	/**
	 * Works like the two methods above but targets the "sym" variants of the share page, with the
	 * listmode flag.
	 */
	public static String sendGetSymShareInfoList(String hostaddr, String ssid, String rootname, String folderPath, int servertype, int port, boolean ssl) {					
		String url = SDCUtil.Flang("%s1?enc=b64utf8&listmode=dHJ1ZQ==&rootname=%s2&folderpath=%s3",
				getServerAddress(hostaddr, servertype==8?"dialog/TC.folder.share.frame.sym.jsp":"dialog/Ffolder_share_frame_sym.jsp", port, ssl),
				rootname,
				FEncode64Utf8(folderPath));
		
		String rs = sendGetFileList(url, ssid);
		
		if (rs!=null) rs = rs.trim();
		return rs;
	}
	
	public static String sendGetSymShareInfoList(KeosServer keosServer, String folderPath) {
		return sendGetSymShareInfoList(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, folderPath, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	/**
	 * The infomode counterpart of sendGetSymShareInfoList, on the same sym share page.
	 */
	public static String sendGetSymShareName(String hostaddr, String ssid, String rootname, String folderPath, int servertype, int port, boolean ssl) {					
		String url = SDCUtil.Flang("%s1?enc=b64utf8&infomode=dHJ1ZQ==&rootname=%s2&folderpath=%s3",
				getServerAddress(hostaddr, servertype==8?"dialog/TC.folder.share.frame.sym.jsp":"dialog/Ffolder_share_frame_sym.jsp", port, ssl),
				rootname,
				FEncode64Utf8(folderPath));
		
		String rs = sendGetFileList(url, ssid);
		
		if (rs!=null) rs = rs.trim();
		return rs;
	}
	
	public static String sendGetSymShareName(KeosServer keosServer, String folderPath) {
		return sendGetSymShareName(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, folderPath, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	
	/**
	 * The path is split into folder and file name, each Base64-encoded, and mode is Base64 of
	 * "gen".
	 */
	public static boolean getNewILinkGenFromServer(String hostaddr, String ssid, String rootname, String path, int servertype, int port, boolean ssl) {					
		String url = SDCUtil.Flang("%s1?enc=b64utf8&rootname=%s2&folderpath=%s3&filename=%s4&mode=%s5",
				getServerAddress(hostaddr, servertype==8?"dialog/TC.ilink.new.jsp":"dialog/Filink_new.jsp", port, ssl),
				FEncode64Utf8(rootname),
				FEncode64Utf8(SDCFileCore.getPathName(path)),
				FEncode64Utf8(SDCFileCore.getFileName(path)),
				FEncode64Utf8("gen"));
		
		String rs = sendGetFileList(url, ssid);
		
		if (rs!=null) {
			// At least two lines are needed: the first is stored in ILinkUrl and the second in
			// ILinkCode, and only then does the method return true.
			String[] rss = rs.trim().split("\n");
			if (rss!=null && rss.length>=2) {
				ILinkUrl = rss[0];
				ILinkCode = rss[1];
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean getNewILinkGenFromServer(KeosServer keosServer, String path) {
		return getNewILinkGenFromServer(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, path, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	
	/**
	 * Saves the link record as a file under the root "ilink" at the path "\\", named by the code.
	 * A test record gets the ".fsweb.test." prefix.
	 */
	public static boolean saveILinkToServer(String hostaddr, String ssid, String rootname, String userID, String path, String expire, String pwMD5, String memo, String ILinkCode, boolean isTest, int servertype, int port, boolean ssl) {
		String content =
			SDCUtil.Flang("content=%s1\r\n%s2\r\n%s3\r\n%s4\r\n%s5\r\n%s6\r\n",
				rootname,
				SDCFileCore.getPathName(path), 
				SDCFileCore.getFileName(path),
				expire,
				pwMD5, 
				FEncode64Utf8(memo));
		// Every query value here is Base64-encoded, including the fixed root "ilink" and the path
		// "\\".
		String url = SDCUtil.Flang("%s1?enc=b64utf8&rootname=%s2&filepath=%s3&filename=%s4&cui=%s5",
				getServerAddress(hostaddr, servertype==8?"TC.file.save.jsp":"Ffile.save.jsp", port, ssl),
				FEncode64Utf8("ilink"),
				FEncode64Utf8("\\"),
				FEncode64Utf8((isTest?".fsweb.test.":"")+ILinkCode),
				FEncode64Utf8(userID));
		
		// The six CRLF-terminated lines (root, folder, file name, expiry, password digest and
		// Base64 memo) pass through FStringTextToContent before they are posted.
		content = SDCFileCore.FStringTextToContent(content);
		
		String rs = postGetParams(url, ssid, content, 5000);
		
		if (rs==null) return false;

		// Success requires the trimmed reply to start with "/true/ilink/".
		return rs.trim().indexOf("/true/ilink/")==0;
	}

	public static boolean saveILinkToServer(KeosServer keosServer, String path, String expire, String pwMD5, String memo, String ILinkCode, boolean isTest) {
		return saveILinkToServer(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, path, expire, pwMD5, memo, ILinkCode, isTest, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}

	/**
	 * Sends the test prefix ".fsweb.test." as the file name to the delete page, and succeeds only
	 * on an exact "true" reply.
	 */
	public static boolean deleteAllTestILinkFiles(String hostaddr, String ssid, String rootname, String userID, int servertype, int port, boolean ssl) {
		String url = SDCUtil.Flang("%s1?enc=b64utf8&rootname=%s2&filepath=%s3&filename=%s4&cui=%s5",
				getServerAddress(hostaddr, servertype==8?"TC.file.save.delete.jsp":"Ffile.save.delete.jsp", port, ssl),
				FEncode64Utf8("ilink"),
				FEncode64Utf8("\\"),
				FEncode64Utf8(".fsweb.test."),
				FEncode64Utf8(userID));
		
		String rs = sendGetFileList(url, ssid);
		
		if (rs!=null) return rs.trim().equals("true");
		
		return false;
	}

	public static boolean deleteAllTestILinkFiles(KeosServer keosServer) {
		return deleteAllTestILinkFiles(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	/**
	 * Works like deleteAllTestILinkFiles but passes the given link code as the file name.
	 */
	public static boolean deleteILinkFromServer(String hostaddr, String ssid, String rootname, String userID, String ILinkCode, int servertype, int port, boolean ssl) {
		String url = SDCUtil.Flang("%s1?enc=b64utf8&rootname=%s2&filepath=%s3&filename=%s4&cui=%s5",
				getServerAddress(hostaddr, servertype==8?"TC.file.save.delete.jsp":"Ffile.save.delete.jsp", port, ssl),
				FEncode64Utf8("ilink"),
				FEncode64Utf8("\\"),
				FEncode64Utf8(ILinkCode),
				FEncode64Utf8(userID));
		
		String rs = sendGetFileList(url, ssid);
		
		if (rs!=null) return rs.trim().equals("true");
		
		return false;
	}
	
	public static boolean deleteILinkFromServer(KeosServer keosServer, String ILinkCode) {
		return deleteILinkFromServer(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, ILinkCode, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	
	/**
	 * The root name, id and cmd are inserted unencoded, while path, defname and defext are
	 * Base64-encoded. A null content sends a GET request; otherwise content is posted with a fixed
	 * 5000 ms timeout.
	 */
	public static String sendGetFileListWithContent(String hostaddr, String ssid, String rootname, String _id, String cmd, String path, String defname, String defext, String addon, String content, int servertype, int port, boolean ssl) {
		String url = SDCUtil.Flang("%s1?enc=b64utf8&mode=1&mini=dHJ1ZQ==&rootname=%s2&id=%s3&cmd=%s4&path=%s5&defname=%s6&defext=%s7",
				getServerAddress(hostaddr, servertype==8?"TC.web.filelist.jsp":"Fsweb.filelist.jsp", port, ssl),
				rootname,
				_id,
				cmd,
				FEncode64Utf8(path),
				FEncode64Utf8(defname),
				FEncode64Utf8(defext));
		// The addon is appended verbatim, so it must begin with "&", as the callers' "&mode=1"
		// does.
		if (addon!=null) url = url+addon;
		
		String responseBody;
		
		if (content == null) responseBody = sendGetFileList(url, ssid);
		else responseBody = postGetParams(url, ssid, content, 5000);
		
		if (responseBody != null) {
			// The retry happens only for a non-null reply equal to "PLEASE LOGIN." with a shared
			// server set; a null reply is returned without a retry, unlike in uploadFile. The
			// retry reuses the same URL with the shared server's new ssid.
			if (responseBody.trim().equals("PLEASE LOGIN.")) {			// 세션이 끊겼으면~
				if (KeosCommonKeosServer != null) {
					if (KeosCommon.userLogin(KeosCommonKeosServer)) {
						if (content == null) responseBody = sendGetFileList(url, KeosCommonKeosServer.info.ssid);
						else responseBody = postGetParams(url, KeosCommonKeosServer.info.ssid, content, 5000);
					}
				}
			}
		}
		
		return responseBody;
	}
	
	/**
	 * This overload sends the server's user ID as the id value.
	 */
	public static String sendGetFileListWithContent(KeosServer keosServer, String cmd, String path, String defname, String defext, String addon, String content) {
		return sendGetFileListWithContent(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, cmd, path, defname, defext, addon, content, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	public static String sendGetFileList(KeosServer keosServer, String cmd, String path, String defname, String defext, String addon) {
		return sendGetFileListWithContent(keosServer, cmd, path, defname, defext, addon, null);
	}
	
	
	public static String sendGetFileList(String hostaddr, String ssid, String rootname, String _id, String cmd, String path, String defname, String defext, String addon, int servertype, int port, boolean ssl) {
		return sendGetFileListWithContent(hostaddr, ssid, rootname, _id, cmd, path, defname, defext, addon, null, servertype, port, ssl);
	}
	
	public static String sendGetFileList(String hostaddr, String ssid, String rootname, String _id, String cmd, String path, String defname, String defext, String addon) {
		return sendGetFileListWithContent(hostaddr, ssid, rootname, _id, cmd, path, defname, defext, addon, null, 0, 80, false);
	}
	
	
	/**
	 * Only trims the reply; null stays null.
	 */
	public static String sendGetFileListEx(String hostaddr, String ssid, String rootname, String _id, String cmd, String path, String defname, String defext, String addon, int servertype, int port, boolean ssl) {
		String rs = sendGetFileList(hostaddr, ssid, rootname, _id, cmd, path, defname, defext, addon, servertype, port, ssl);
		if (rs==null) return null; 
		return rs.trim();
	}
	
	
	
	public static String sendGetFileListEx(KeosServer keosServer, String cmd, String path, String defname, String defext, String addon) {
		return sendGetFileListEx(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, cmd, path, defname, defext, addon, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	
	
	public static String sendGetFileListEx2(String hostaddr, String ssid, String _rootname, String _id, String cmd, String path, String defname, String defext, String addon, int servertype, int port, boolean ssl) {
		String rs = sendGetFileListEx(hostaddr, ssid, _rootname, _id, cmd, path, defname, defext, addon, servertype, port, ssl);
		if (rs==null) return null;
		
		
		
		// The split is on the literal "[/]". The reply must have exactly three parts, the echoed
		// root, the echoed command and the list, or null is returned. Trailing empty strings are
		// dropped by split, so "r[/]c[/]" gives two parts and is rejected.
		String[] retsItems = rs.split("\\[/\\]");
		if (retsItems==null || retsItems.length!=3) return null;		// rootname, cmd, filelist;
		
		String rootname_ = retsItems[0].trim();
		String cmd_ = retsItems[1].trim();
		
		// The section is returned only when the first two parts echo the requested root name and
		// command. Example: "home[/]list[/] /a:D:…" for root "home" and cmd "list" returns
		// "/a:D:…".
		if (_rootname.equals(rootname_) && cmd.equals(cmd_)) {
			String fileItems = retsItems[2];
			return fileItems.trim();
		}
		
		return null;
	}
	
	public static String sendGetFileListEx2(KeosServer keosServer, String cmd, String path, String defname, String defext, String addon) {
		return sendGetFileListEx2(keosServer.info.serverAddress, keosServer.info.ssid, keosServer.info.rootname, keosServer.info.userID, cmd, path, defname, defext, addon, keosServer.info.serverType, keosServer.info.port, keosServer.info.ssl);
	}
	
	
	public static ArrayList<SDCFileItem> getFileListSubs2(KeosServer keosServer, String path) {
		// A leading "/" is removed from the path unless the path is just "/".
		if (path.length()>1) {
			if (path.charAt(0)=='/') path = path.substring(1);
		}

		String fileItems = sendGetFileListEx2(
				keosServer.info.serverAddress,
				keosServer.info.ssid,
				keosServer.info.rootname,
				"",
				"listsubs2",
				path,
				"",
				"",
				"&mode=1",
				keosServer.info.serverType,
				keosServer.info.port,
				keosServer.info.ssl);
		if (fileItems==null) return null;

		
		// One item is built per line of the reply; a null from sendGetFileListEx2 has already
		// returned null, so this list is non-null and may be empty.
		ArrayList<SDCFileItem> fileList = new ArrayList<SDCFileItem>();
		
		// one entry per line: name, size and time separated by tabs
		String[] ss = fileItems.substring(1).split("\n");
		
		// The first character of the section is dropped before the split into lines.
		if (ss.length>0) {
			for (int i=0;i<ss.length;i++) {
				// Lines that do not split into exactly three tab-separated fields (name, size,
				// time) are skipped.
				String[] files = ss[i].split("\t");
				if (files.length==3) {
					
					String fname = files[0];
					String fsize = files[1];
					String ftime = files[2];
					boolean isdir;
					
					// A name starting with ":D" marks a directory, stored with type 1; anything
					// else is a file with type 0.
					if (fname.indexOf(":D")==0) isdir = true; else isdir = false;
					// The first four characters are removed from every name, directory or not.
					fname = fname.substring(4);
					
					// Size and time must be decimal numbers; a non-numeric field throws a
					// NumberFormatException out of the method.
					long size = Long.parseLong(fsize);
					long time = Long.parseLong(ftime);
					
					fileList.add(new SDCFileItem(path, fname, size, time, isdir?1:0));
	
				}
			}
		}
		
		return fileList;
	}

	
	
	public static ArrayList<SDCFileItem> getFileList(KeosServer keosServer, String path, boolean showHidden) {
		return getFileList(keosServer, path, showHidden, null);
	}
	
	/**
	 * Returns folders first, then at most one special shared entry, then files, all built from one
	 * "/"-separated reply. A mimeFilter suppresses folders and the special entry and keeps only
	 * files whose guessed MIME type starts with it. A shared-folder server gets folders only.
	 */
	public static ArrayList<SDCFileItem> getFileList(KeosServer keosServer, String path, boolean showHidden, String mimeFilter) {
		// A leading "/" is removed as in getFileListSubs2, so the stored item path has no leading
		// slash.
		if (path.length()>1) {
			if (path.charAt(0)=='/') path = path.substring(1);
		}

		String fileItems = sendGetFileListEx2(
				keosServer.info.serverAddress,
				keosServer.info.ssid,
				keosServer.info.rootname,
				"",
				"list",
				path,
				"",
				"",
				"&mode=1",
				keosServer.info.serverType,
				keosServer.info.port,
				keosServer.info.ssl);
		if (fileItems==null) return null;

		
		ArrayList<SDCFileItem> fileList = new ArrayList<SDCFileItem>();
		
		// Each loop below starts at index 1, skipping the text before the first "/".
		String[] files = fileItems.split("/");
		
		String fname;
		String fseq;
		String fsize;
		String ftime;
		long filesize;
		long filetime;
		
		
		String fs; 
		if (files!=null) {

			// get directories
			for (int i=1;i<files.length;i++) {
				// An entry containing ":D:" after its first character is a folder. One that starts
				// with ":D:" matches neither the folder test here nor the file test below.
				fs = files[i];
				
				// Folders marked ":SHARED:" are left for the special pass below, and every folder
				// is skipped when a mimeFilter is given.
				if (fs.length()>0 && fs.indexOf(":D:")>0) {
					if (fs.indexOf(":SHARED:")<0 && mimeFilter==null) {
						
					
						// The name is the text before the first ":".
						fname = fs.substring(0, fs.indexOf(":"));
						// The time is read between the ":TL" and "LT:" markers and parsed before
						// the hidden check, so even skipped hidden folders need a numeric time.
						ftime = SDCUtil.getFSWEBMarkedString(fs, ":TL", "LT:");
						filetime = Long.parseLong(ftime);
						
						// Names starting with "." count as hidden and are dropped unless
						// showHidden is set.
						if (!showHidden) {
							if (fname.startsWith(".")) continue;
						}
						
						// Collects the recognised flags in a fixed order; an entry with ":PW:" and
						// ":SYNC:" gives ":PW::SYNC:".
						String opt = "";
						if (fs.indexOf(":PW:")>0) opt += ":PW:";
						if (fs.indexOf(":S:")>0) opt += ":S:";
						if (fs.indexOf(":SYM:")>0) opt += ":SYM:";
						if (fs.indexOf(":SYMLNKD:")>0) opt += ":SYMLNKD:";
						if (fs.indexOf("::R:")>0) opt += "::R:";
						if (fs.indexOf(":SYNC:")>0) opt += ":SYNC:";
						
						if (fs.indexOf(":SHAREDLINKFOLDER:")>0) opt += ":SHAREDLINKFOLDER:";
						
						SDCFileItem fileItem = new SDCFileItem(path, fname, 0, filetime, 1);

						// The item also carries "issvr"=2, plus "sharedID", "pwl", "issecure" or
						// "sname" when the matching markers or server mode apply.
						fileItem.setObject(opt, "opt");
						fileItem.setObject(2, "issvr");
						
						if (fs.indexOf(":SHAREDLINKFOLDER:")>0) {
							String sharedid = SDCUtil.getFSWEBMarkedString(fs, "::SHAREDLINKFOLDERID:", ":SHAREDLINKFOLDERIDEND::");
							fileItem.setObject(sharedid, "sharedID");
						}
						
						if (fs.indexOf(":PW:")>0) {
							fileItem.setObject("lock", "pwl");
						}
						
						if (fs.indexOf(":SECURE:")>0) {
							fileItem.setObject(1, "issecure");
						}
						
						// On a shared-folder server, each folder gets its share name, read between
						// the ":SHAREDFOLDER:" and ":SHAREDFOLDEREND:" markers.
						if (keosServer.info.isSharedFolder) {
							String sname = SDCUtil.getFSWEBMarkedString(fs, ":SHAREDFOLDER:", ":SHAREDFOLDEREND:");
							fileItem.setObject(sname, "sname");
						}
						
						fileList.add(fileItem);
					}
				}
			}
			
			// get special
			if (!keosServer.info.isSharedFolder) {
				// The special entry is offered only without a mime filter and only on servers that
				// are not shared folders.
				if (mimeFilter==null) {
					for (int i=1;i<files.length;i++) {
						fs = files[i];
						
						// The first folder entry marked ":SHARED:" becomes one item of type 2 with
						// size 0 and time 0; the break stops after it, so at most one is added.
						if (fs.length()>0 && fs.indexOf(":D:")>0 && fs.indexOf(":SHARED:")>0) {
						
							fname = fs.substring(0, fs.indexOf(":"));
							SDCFileItem fileItem = new SDCFileItem(path, fname, 0, 0, 2);
							fileList.add(fileItem);
							
							break;
						}
					}
				}

				// get files
				for (int i=1;i<files.length;i++) {
					// Files are listed only on servers that are not shared folders; a file entry
					// is any non-empty entry without ":D:".
					fs = files[i];
					
					if (fs.length()>0 && fs.indexOf(":D:")<0) {
						fname = fs.substring(0, fs.indexOf(":"));
						
						// MIME types are guessed from the file name; an unknown type excludes the
						// file. Example: with the filter "image/", "a.png" is guessed as
						// "image/png" and kept.
						if (mimeFilter!=null) {
							String mimeType = URLConnection.guessContentTypeFromName(fname);
							if (mimeType!=null) {
								if (!mimeType.startsWith(mimeFilter)) continue;
							}
							else {
								continue;
							}
							
						}
						
						// Size and time come from the ":L"…"::" and ":TL"…"LT:" markers and must
						// parse as longs.
						fsize = SDCUtil.getFSWEBMarkedString(fs, ":L", "::");
						ftime = SDCUtil.getFSWEBMarkedString(fs, ":TL", "LT:");
						filetime = Long.parseLong(ftime);
						
						if (!showHidden) {
							if (fname.startsWith(".")) continue;
						}
						// "desktop.ini" is always skipped, whatever showHidden says.
						if (fname.equals("desktop.ini")) continue;
						filesize = Long.parseLong(fsize);
						
						
						SDCFileItem fileItem = new SDCFileItem(path, fname, filesize, filetime, 0);
						
						// The sequence value between ":SEQ" and "QES:" is stored in the item's
						// _fseq field.
						fseq = SDCUtil.getFSWEBMarkedString(fs, ":SEQ", "QES:");
						fileItem._fseq = fseq;
						
						if (fs.indexOf(":SECURE:")>0) {
							fileItem.setObject(1, "issecure");
						}
						
						fileList.add(fileItem);
					}
				}
			}
		}
		
		return fileList;
	}

	/**
	 * True unless funcconfig contains "FisUsePersionalArea.false"; a null funcconfig counts as
	 * true.
	 */
	public static boolean isUsePersionalArea(KeosServer keosServer) {
		if (keosServer.info.funcconfig==null || keosServer.info.funcconfig.indexOf("FisUsePersionalArea.false")<0) return true;
		return false;
	}
	
	/**
	 * True only when funcconfig is non-null and contains "FisSharedMode2.true".
	 */
	public static boolean isShareMode2(KeosServer keosServer) {
		if (keosServer.info.funcconfig!=null && keosServer.info.funcconfig.indexOf("FisSharedMode2.true")>=0) return true;
		return false;
	}
	
	/**
	 * Returns a fixed block of banner text, each line ending in CRLF.
	 */
	public static String getLicense() {
		String license = "";
		
		 license += "****************************************************************************************\r\n";
		 license += "License of the KEOS Cloud Java Library\r\n";
		 license += "****************************************************************************************\r\n";
		 license += "Source Name : org.caltavio.keos.cloud.client.keosHTTP.java\r\n";
		 license += "Version : 1.5 (2013.06.06)\r\n";
		 license += " \r\n";
		 license += "Copyright (C) 2009-2013 Examplesoft, Inc. All Rights Reserved.\r\n";
		 license += "This code is designed by Examplesoft\r\n";
		 license += "License information is http://vendor.example/fstyleweb/license.htm\r\n";
		 license += "***************************************************************************************\r\n";
		 
		 return license;
	}
	
	/**
	 * Removes carriage returns and turns each line feed into "<br>", so every CRLF line of the
	 * banner becomes one HTML line break.
	 */
	public static String getLicenseHTML() {
		return getLicense().replace("\r", "").replace("\n", "<br>");
	}
	
	
}
