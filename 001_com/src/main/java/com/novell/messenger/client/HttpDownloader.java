package com.novell.messenger.client;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpDownloader
{
	private boolean sslReady=false;
	private byte[] buffer=null;
	
	private HttpURLConnection connection=null;
	private URL url=null;
	
	private MessageCallback listener=null;
	private String userAgent=null;

	public void setListener( MessageCallback listener )
	{
		this.listener=listener;
	}
	
	/**
	 * Gets the connection url for the downloader.
	 * @return The URL.
	 */
	public URL getUrl()
	{
		return url;
	}
	
	/**
	 * Call this function with a non-null value to set the user agent string
	 * sent with requests. Set to null to prevent the setting of a user agent.
	 * 
	 * @param userAgent
	 */
	public void setUserAgent(String userAgent)
	{
		this.userAgent=userAgent;
	}
	
	/**
 	 * @param code The HTTP response code.
 	 */	
	private boolean isRedirect( int code )
	{
		boolean redirect=false;
		if ((code==301) || (code==302))
			redirect=true;
		return redirect;
	}
	
	private boolean initSsl()
	{
		TrustManager[] trustAllCerts;
		SSLContext sc;
		
		if (!sslReady)
		{
			TrustAllManager tam = new TrustAllManager();
			trustAllCerts=new TrustManager[]{ tam };

			// Install the custom trust manager and host name verifier
			try
			{
				sc=SSLContext.getInstance("SSL"); //$NON-NLS-1$
				sc.init(null, trustAllCerts, null);
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new AcceptAllHostnameVerifier());
				sslReady=true;
			}
			catch ( NoSuchAlgorithmException e )
			{
				e.printStackTrace();
			}
			catch ( KeyManagementException e)
			{
				e.printStackTrace();
			}
		}
		return sslReady;
	}
		
	private HttpURLConnection openConnection(String urlString) throws MalformedURLException, IOException
	{
		url=new URL(urlString);
		if (url.getProtocol().equalsIgnoreCase("https")) //$NON-NLS-1$ 
		{
			connection=(HttpsURLConnection)url.openConnection();
		}
		else
		{
			connection=(HttpURLConnection)url.openConnection();
		}
		if ((connection!=null) && (userAgent!=null))
			connection.setRequestProperty("User-Agent", userAgent); //$NON-NLS-1$
		return connection;
	}
	
	/**
	 * Connect to the given URL and initialize the connection for access.
	 * 
	 * @param urlString The URL to connect to.
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public void connect(String urlString) throws MalformedURLException, IOException
	{
		String file;
		boolean redirect;
		int response;
		int redirectCount=0;
		String temp=null;

		initSsl();
				
		try
		{
			do
			{
				// Do not allow redirect loops
				this.connection=openConnection(urlString);

				// Remember the base name of the file and check for redirect hops
				// so we can terminate when the last page is reached. If we find
				// a redirect, we only want to use the protocol, server, and port
				// information
				file=url.getFile();
				redirect=false;
				response=connection.getResponseCode();
				if (isRedirect(response))
				{
					redirect=true;
					++redirectCount;
					temp=connection.getHeaderField("Location"); //$NON-NLS-1$
										
					urlString=temp;
					if (!urlString.endsWith(file))
						urlString=urlString+file;
					this.connection=null;
				}
				if (listener != null)
				{
					if (redirect)
						listener.showError(urlString);
					else
						listener.showMessage(urlString);
				}
			} while (redirect && (redirectCount < 5));
			if (connection==null)
				throw new ConnectException();
		}
		catch (MalformedURLException malformedEx)
		{
			throw malformedEx;
		}
		catch (IOException ioEx)
		{
			throw ioEx;
		}
	}
	
	/**
	 * Copy the current connection to disk. The connection must have been made before this
	 * function is called or an exception occurs. If the output file doesn't exist it is created.
	 * 
	 * @param filePath The output file to save the connection to.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
    public void saveToFile(String filePath) throws FileNotFoundException, IOException
    {
    	DataInputStream input=null;
    	FileOutputStream output=null;
    	int size;
    	int total=0;
    	int read;
    	InputStream netInput;
    	File outputFile;
    	boolean cancel=false;
    	
    	size=this.connection.getContentLength();
    	if (buffer==null)
    	{
    		buffer=new byte[32768];
    	}
    	try
    	{
	    	netInput=this.connection.getInputStream();
    		input=new DataInputStream(netInput);
    		outputFile=new File(filePath);
    		if (outputFile.getParentFile()!=null)
    			outputFile.getParentFile().mkdirs();
    		output=new FileOutputStream(outputFile);

    		// Copy the data over
    		read=input.read(buffer);
    		while ((read != -1) && (!cancel))
    		{
    			output.write(buffer,0,read);
    			total+=read;
    			if (listener != null)
    			    cancel=!listener.confirm(url.toString(),filePath,size,total);
    			if (!cancel)
    				read=input.read(buffer);
    		}
    		output.close();
    		input.close();
    	}
    	catch (FileNotFoundException fNotFoundEx)
    	{
    		throw fNotFoundEx;
    	}
    	catch (IOException ioEx)
    	{
    		throw ioEx;
    	}
    	finally
    	{
    		try
    		{
    			if (output!=null)
    				output.close();
    		}
    		finally
    		{
    			if (input!=null)
    				input.close();
    		}
    	}
    }
}
