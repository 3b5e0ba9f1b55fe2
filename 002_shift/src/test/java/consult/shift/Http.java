package consult.shift;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;

/** HTTP calls to the application that the integration tests start (system property shift.url). */
public class Http {
	public static final String BASE = System.getProperty("shift.url", "http://localhost:8080");
	public static final Charset EUC_KR = Charset.forName("EUC-KR");

	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	public HttpResponse<byte[]> send(String p_path, String p_contentType, byte[] p_body) throws IOException, InterruptedException {
		HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(BASE + p_path));
		if (p_body != null) {
			rb.header("Content-Type", p_contentType).POST(HttpRequest.BodyPublishers.ofByteArray(p_body));
		}
		return client.send(rb.build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	/** GET; the page as EUC-KR text. */
	public String get(String p_path) throws IOException, InterruptedException {
		return new String(send(p_path, null, null).body(), EUC_KR);
	}

	/** A form post of name/value pairs in EUC-KR; the page as EUC-KR text. */
	public String post(String p_path, String... p_pairs) throws IOException, InterruptedException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < p_pairs.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(p_pairs[i]).append('=').append(URLEncoder.encode(p_pairs[i + 1], EUC_KR));
		}
		return new String(send(p_path, "application/x-www-form-urlencoded", sb.toString().getBytes(EUC_KR)).body(), EUC_KR);
	}

	/** A multipart post as a browser sends it: name/value pairs, and the file part p_fileField (null content: no file chosen). */
	public String multipart(String p_path, String p_fileField, String p_fileName, byte[] p_file, String... p_pairs) throws IOException, InterruptedException {
		String boundary = "----shift" + System.nanoTime();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int i = 0; i < p_pairs.length; i += 2) {
			bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p_pairs[i] + "\"\r\n\r\n").getBytes(EUC_KR));
			bos.write((p_pairs[i + 1] + "\r\n").getBytes(EUC_KR));
		}
		bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p_fileField + "\"; filename=\""
			+ (p_file == null ? "" : p_fileName) + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(EUC_KR));
		bos.write(p_file == null ? new byte[0] : p_file);
		bos.write(("\r\n--" + boundary + "--\r\n").getBytes(EUC_KR));
		return new String(send(p_path, "multipart/form-data; boundary=" + boundary, bos.toByteArray()).body(), EUC_KR);
	}
}
