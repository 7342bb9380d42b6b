/*
 * Opens the TCP link to a remote reader service and builds the command frames sent over it.
 * openSocket keeps the shared static socket while it is connected; otherwise mode "2" connects
 * straight to the given address, and any other mode runs handshake, which asks that address for a
 * second host:port, connects the shared socket there and writes an access-code frame. Frames are a
 * five-byte header, a payload and a one-byte checksum.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class ReaderSocket
{
	/**
	 * Sent in handshake's apply request, so it must be set before openSocket in any mode other
	 * than "2".
	 */
	public static String deviceId = "";
	public static String mode = "2";
	/**
	 * Shared by every caller; openSocket and handshake both replace it.
	 */
	private static Socket socket = null;
	
	/**
	 * Adds the signed bytes of the default-charset encoding, so bytes above 0x7F lower the total;
	 * an empty string gives 0.
	 */
	private static int sumBytes(String str)
	{
		byte[] b = str.getBytes();
		int total = 0;
		for (int i = 0; i < b.length; i++)
		{
			total += b[i];
		}
		return total;
	}
	
	/**
	 * Null, closed, never-connected or throwing sockets all count as disconnected.
	 */
	public static Boolean isDisconnected(Socket socket2)
	{
		if (socket2 == null)
		{
			return true;
		} else
		{
			try
			{
				if (socket2.isClosed() || !socket2.isConnected()){
					return true;
				}
				return false;
			} catch (Exception e)
			{
				return true;
			}
		}
	}

	public synchronized static Socket openSocket(String serverIp,String serverPort)
	{
		// At most two attempts, each made only while the shared socket is null or disconnected; a
		// failed connect leaves an unconnected socket, so the result can still be unconnected.
		for (int i = 0; i < 2 && (socket==null || (socket!=null && isDisconnected(socket))); i++)
		{
			try
			{
				Thread.sleep(100);
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
			if("2".equals(mode)){
				try
				{
					socket = new Socket();
					InetSocketAddress isa = new InetSocketAddress(
							InetAddress.getByName(serverIp),
							Integer.valueOf(serverPort));
					socket.setTcpNoDelay(true);
					// 1.8 s to connect, then reads block at most 5 s.
					socket.connect(isa, 1800);
					socket.setSoTimeout(5000);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}else{
				handshake(serverIp,serverPort);
			}
		}
		return socket;
	}

	public static byte[] buildFrame(byte[] head, byte[] body)
	{
		byte[] frame = new byte[5 + body.length + 1];
		int sum = 0;
		for (int i = 0; i < 5; i++)
		{
			frame[i] = head[i];
		}
		// Bytes 1 and 2 hold, big-endian, the count of bytes after byte 2: a 3-byte body makes a
		// 9-byte frame, so they become 00 06.
		frame[1] = (byte) (((frame.length - 3) & 0x0000FF00) / 0x100);
		frame[2] = (byte) (frame.length - 3);
		for (int i = 0; i < body.length; i++)
		{
			frame[5 + i] = body[i];
		}

		// Checksum is the low byte of the signed sum of bytes 1 to the end; byte 0 is skipped and
		// the last byte is still 0 here.
		for (int i = 1; i < frame.length; i++)
		{
			sum += frame[i];
		}
		frame[frame.length - 1] = (byte) sum;
		return frame;
	}
	/**
	 * Two hex characters per byte; null or empty input returns null, and an odd length throws once
	 * the last pair runs past the end.
	 */
	private static byte[] hexToBytes(String hexString) {
		if (hexString != null&&!"".equals(hexString)) {
            byte[] bs = hexString.getBytes();
            int bit;
            byte[] bs2 = new byte[bs.length / 2];
            for (int i = 0; i < bs.length; i += 2) {
                bit = Integer.parseInt(new String(bs, i, 2), 16);
                bs2[i / 2] = (byte) bit;
            }
            return bs2;
		}
		return null;
    }
	/**
	 * Same layout as buildFrame with the decoded code then info as payload; both must be non-empty
	 * hex. Example: "01","0203" gives AA 00 06 01 00 01 02 03 0D.
	 */
	public static byte[] buildCommand(String commandCode, String commandInfo)
	{
		byte[] head = { -86, 0, 0, 1, 0 };
		int sum = 0;
		byte[] body = hexToBytes(commandCode);
		byte[] info = hexToBytes(commandInfo);
		byte[] frame = new byte[5 + body.length+info.length + 1];
		for (int i = 0; i < 5; i++)
		{
			frame[i] = head[i];
		}
		frame[1] = (byte) (((frame.length - 3) & 0x0000FF00) / 0x100);
		frame[2] = (byte) (frame.length - 3);
		for (int i = 0; i < body.length; i++)
		{
			frame[5 + i] = body[i];
		}
		for (int i = 0; i < info.length; i++)
		{
			frame[5 + body.length + i] = info[i];
		}

		for (int i = 1; i < frame.length; i++)
		{
			sum += frame[i];
		}
		frame[frame.length - 1] = (byte) sum;
		return frame;
	}
	/**
	 * Exceptions are logged and swallowed, leaving the shared socket as it was or unconnected; the
	 * helper socket is closed in finally either way.
	 */
	private static void handshake(String serverIp, String serverPort)
	{
		String deIp = "";
		String accessCode = "";
		Socket socket2 = null;
		try
		{
			socket2 = new Socket();
			InetSocketAddress isa = new InetSocketAddress(
					InetAddress.getByName(serverIp), Integer.valueOf(serverPort));
			socket2.connect(isa, 2000);
			socket2.setSoTimeout(3500);
			Log.e("NFC_Reader", String.valueOf(socket2.isConnected()));
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					socket2.getInputStream()));
			PrintWriter writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(socket2.getOutputStream())), true);

			String chs = sumBytes(deviceId) + "";
			String send_str = "<ver=1.0&cmd=apply&devi_id=" + deviceId + "&rand="
					+ chs + ">";
			writer.write(send_str + "\r\n");
			writer.flush();
			String str = reader.readLine();
			// The reply loses its first and last characters and is split on &; field two's value
			// is host:port, field three's a dash-separated id.
			String[] fuwqip = str.substring(1, str.length() - 1).split("&");
			socket = new Socket();
			InetSocketAddress remoteaddr = new InetSocketAddress(
					InetAddress.getByName(fuwqip[1].split("=")[1].split(":")[0]),
					Integer.valueOf(fuwqip[1].split("=")[1].split(":")[1]));
			socket.setTcpNoDelay(true);
			socket.connect(remoteaddr, 2000);
			socket.setSoTimeout(5000);
			deIp = fuwqip[2].split("=")[1];
			
			if (deIp != null)
			{
				 // The first three groups (8, 4, 4 hex characters) have their bytes reversed and
				 // the last two are kept, so 11223344-5566-7788-… becomes 44332211 6655 8877 ….
				 String[] ips = deIp.split("-");
				 if(ips[0].length()==8){
					 accessCode=ips[0].substring(6,8)+ips[0].substring(4,6)+ips[0].substring(2,4)+ips[0].substring(0,2);
				 }
				 if(ips[1].length()==4){
					 accessCode=accessCode+ips[1].substring(2,4)+ips[1].substring(0,2);
				 }
				 if(ips[2].length()==4){
					 accessCode=accessCode+ips[2].substring(2,4)+ips[2].substring(0,2);
				 }
				 accessCode=accessCode+ips[3]+ips[4];
			}
			byte[] sb = hexToBytes(accessCode);
			// Frame: FF BB, two-byte big-endian length, the code bytes, the low byte of their
			// signed sum, then AA.
			byte[] body = new byte[sb.length+4+1+1];
			body[0] = -1;
			body[1] = -69;
			body[2] = (byte)((sb.length & 0x0000FF00)/0x100);
			body[3] = (byte)sb.length;
			int sum = 0;
			for (int i = 0; i < sb.length; i++)
			{
				body[4+i] = sb[i];
				sum+=sb[i];
			}
			body[4+sb.length] =(byte) sum;
			body[4+sb.length+1] = -86;
			socket.getOutputStream().write(body);
			socket.getOutputStream().flush();
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e("NFC_Reader", String.valueOf(e.getMessage()));
			e.printStackTrace();
		} finally
		{
			try
			{
				if (socket2!=null&& !socket2.isClosed())
				{
					socket2.close();
				}
			} catch (Exception e2)
			{
			}
		}
	}

}
