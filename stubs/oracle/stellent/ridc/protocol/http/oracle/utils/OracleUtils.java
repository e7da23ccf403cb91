package oracle.stellent.ridc.protocol.http.oracle.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import oracle.stellent.ridc.common.http.RIDCHttpPart;

/**
 * Stand-in for the RIDC class of the same name: writes multipart/form-data bodies.
 */
public class OracleUtils
{
	private static final byte[] CRLF = { '\r', '\n' };

	/**
	 * A new boundary line: CR, LF, "--" and then the boundary itself.
	 */
	public static byte[] getMultipartBoundaryLineBytes()
	{
		String boundary = "----RIDC" + UUID.randomUUID().toString().replace("-", "");
		return ("\r\n--" + boundary).getBytes();
	}

	/**
	 * Writes each part after a boundary line, with its headers in the given encoding; a last
	 * boundary line followed by "--" closes the body.
	 */
	public static void multipartEncode(List<RIDCHttpPart<?>> parts, String encoding, byte[] boundaryLine,
			OutputStream out) throws IOException
	{
		for (RIDCHttpPart<?> part : parts)
		{
			out.write(boundaryLine);
			out.write(CRLF);
			Object content = part.getContent();
			String headers = "Content-Disposition: form-data; name=\"" + part.getName() + "\"";
			if (content instanceof InputStream)
			{
				headers += "; filename=\"" + part.getName() + "\"\r\nContent-Type: application/octet-stream";
			}
			else
			{
				headers += "\r\nContent-Type: text/plain; charset=" + encoding;
			}
			out.write((headers + "\r\n\r\n").getBytes(encoding));
			if (content instanceof InputStream)
			{
				((InputStream) content).transferTo(out);
			}
			else
			{
				out.write(String.valueOf(content).getBytes(encoding));
			}
		}
		out.write(boundaryLine);
		out.write(new byte[] { '-', '-' });
		out.write(CRLF);
	}
}
