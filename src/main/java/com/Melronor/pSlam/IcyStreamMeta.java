/*
 * Reads a stream's now-playing text once and splits it at the first " - " into artist and title.
 * Both getters go through getStreamTitle, which connects only while streamTitle is null, so later
 * calls return the cached text. A failed read throws and leaves the cache null, so the next call
 * tries again.
 */
package com.Melronor.pSlam;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads the now-playing title of an ICY (Shoutcast/Icecast) stream: the server sends
 * icy-metaint audio bytes, then one length byte, then length x 16 bytes of metadata holding
 * StreamTitle='Artist - Title';
 */
public class IcyStreamMeta {

	private final URL streamUrl;
	private String streamTitle;

	public IcyStreamMeta(URL streamUrl) {
		this.streamUrl = streamUrl;
	}

	public URL getStreamUrl() {
		return streamUrl;
	}

	public String getArtist() throws IOException {
		String t = getStreamTitle();
		int dash = t.indexOf(" - ");
		return dash < 0 ? "" : t.substring(0, dash);
	}

	public String getTitle() throws IOException {
		String t = getStreamTitle();
		int dash = t.indexOf(" - ");
		// For "Band B - Psalm Two" the dash is found at 6, so the title is the text from 9, "Psalm
		// Two", and getArtist gives "Band B". With no " - " the artist is empty and the title is
		// the whole text.
		return dash < 0 ? t : t.substring(dash + 3);
	}

	private String getStreamTitle() throws IOException {
		if (streamTitle == null) {
			streamTitle = readStreamTitle();
		}
		return streamTitle;
	}

	private String readStreamTitle() throws IOException {
		URLConnection con = streamUrl.openConnection();
		con.setRequestProperty("Icy-MetaData", "1");
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		DataInputStream in = new DataInputStream(con.getInputStream());
		try {
			String metaint = con.getHeaderField("icy-metaint");
			if (metaint == null) {
				throw new IOException("no icy-metaint from " + streamUrl);
			}
			in.readFully(new byte[Integer.parseInt(metaint.trim())]);
			byte[] meta = new byte[in.readUnsignedByte() * 16];
			in.readFully(meta);
			String text = new String(meta, "UTF-8");
			int start = text.indexOf("StreamTitle='");
			int end = text.indexOf("';", start);
			if (start < 0 || end < 0) {
				throw new IOException("no StreamTitle from " + streamUrl);
			}
			return text.substring(start + "StreamTitle='".length(), end);
		} finally {
			in.close();
		}
	}
}
