package stubs;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the radio's servers, which can't be had here: the on-demand song list
 * (/smartphones/ondemand.php), the songs (/start/media/ondemand/NAME) and the three station
 * streams (ports 7084, 7181, 7231, with ICY metadata). It listens on 127.0.0.1:80 and answers
 * from a folder of audio files, read on each request. The app reaches it through the JVM
 * settings -Djdk.net.hosts.file=stubs/hosts and -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=80.
 * Run as root: java stubs/RadioServer.java FOLDER
 */
public class RadioServer {
	static final int[] STATION_PORTS = { 7084, 7181, 7231 };
	static final String MEDIA = "/start/media/ondemand/";

	final File folder;
	final ServerSocket socket;

	public RadioServer(File folder, int port) throws IOException {
		this.folder = folder;
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static void main(String[] args) throws IOException {
		new RadioServer(new File(args[0]), 80).serve();
	}

	/** Serves on a daemon thread until close(). */
	public static RadioServer start(File folder) throws IOException {
		RadioServer server = new RadioServer(folder, 80);
		Thread t = new Thread(server::serve, "radio-stand-in");
		t.setDaemon(true);
		t.start();
		return server;
	}

	public void close() throws IOException {
		socket.close();
	}

	void serve() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				new Thread(() -> answer(client)).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	void answer(Socket client) {
		try (Socket c = client) {
			c.setSoTimeout(10000);
			InputStream in = c.getInputStream();
			String[] request = readLine(in).split(" ");
			String host = "";
			int length = 0;
			for (String h; !(h = readLine(in)).isEmpty();) {
				String name = h.substring(0, Math.max(0, h.indexOf(':'))).trim().toLowerCase();
				String value = h.substring(h.indexOf(':') + 1).trim();
				if (name.equals("host")) host = value;
				if (name.equals("content-length")) length = Integer.parseInt(value);
			}
			in.readNBytes(length);
			String target = request.length > 1 ? request[1] : "/";
			if (target.startsWith("http://")) { // absolute form, through the proxy setting
				int slash = target.indexOf('/', 7);
				host = slash < 0 ? target.substring(7) : target.substring(7, slash);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			int port = host.contains(":") ? Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)) : 80;
			OutputStream out = new BufferedOutputStream(c.getOutputStream());
			File[] files = songs();
			int station = Arrays.stream(STATION_PORTS).boxed().toList().indexOf(port);
			if (station >= 0 && files.length > 0) {
				stream(out, files[station % files.length]);
			} else if (target.startsWith("/smartphones/ondemand.php")) {
				StringBuilder json = new StringBuilder("[");
				for (File f : files) {
					json.append(json.length() > 1 ? "," : "").append("{\"sTitle\": \"")
							.append(f.getName().replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
				}
				send(out, "200 OK", "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
			} else if (target.startsWith(MEDIA) && Arrays.asList(files).contains(song(target))) {
				send(out, "200 OK", "audio/mpeg", Files.readAllBytes(song(target).toPath()));
			} else {
				send(out, "404 Not Found", "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
			out.flush();
		} catch (IOException | RuntimeException e) {
			// the client went away or sent no request
		}
	}

	File[] songs() {
		File[] files = folder.listFiles(File::isFile);
		files = files == null ? new File[0] : files;
		Arrays.sort(files);
		return files;
	}

	File song(String target) {
		return new File(folder, URLDecoder.decode(target.substring(MEDIA.length()), StandardCharsets.UTF_8));
	}

	static void send(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
	}

	/** The file's bytes with StreamTitle='NAME'; after every metaint bytes, NAME without extension. */
	static void stream(OutputStream out, File file) throws IOException {
		byte[] audio = Files.readAllBytes(file.toPath());
		String name = file.getName().replaceFirst("\\.[^.]*$", "");
		byte[] title = ("StreamTitle='" + name + "';").getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream meta = new ByteArrayOutputStream();
		meta.write((title.length + 15) / 16);
		meta.write(title);
		meta.write(new byte[15 - (title.length + 15) % 16]);
		int metaint = Math.max(1, Math.min(8192, audio.length));
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: " + metaint
				+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		// The stream ends after one pass over the file, and every metadata block carries the same
		// title, whereas a live station stream keeps running and changes its StreamTitle as songs
		// change.
		for (int off = 0; off < audio.length; off += metaint) {
			out.write(audio, off, Math.min(metaint, audio.length - off));
			out.write(meta.toByteArray());
		}
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int b; (b = in.read()) != '\n';) {
			if (b < 0) throw new IOException("end of request");
			if (b != '\r') line.append((char) b);
		}
		return line.toString();
	}
}
