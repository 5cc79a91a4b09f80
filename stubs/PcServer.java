/*
 * Stand-in for the PC side of the remote: not the real PC program, which isn't part of this project.
 * It receives the app's UDP commands, prints each one, keeps its own volume, mute flag and pointer,
 * and answers as the real PC does (wire format in shared/JOBS.md).
 *
 * Start: java stubs/PcServer.java [commandPort=4095] [replyPort=4096]
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

public class PcServer
{
	static final List<String> LAUNCH_KEYS = Arrays.asList("vid_pl", "tv_pl", "aud_pl1", "aud_pl2", "pic_pl",
		"team_v", "explorer_key", "lamp_key", "sleep_key");
	static final int VOLUME_STEP = 2;

	int level = 50;
	boolean muted = false;
	int pointerX = 0;
	int pointerY = 0;

	// ================================================================
	/** The reply to one command, or null when the command has none. */
	public String GetReply(String cmd)
	{
		String[] parts = cmd.split(":");
		String name = parts.length > 1 ? parts[1] : "";

		if (cmd.startsWith("msg:"))
			return "done";

		if (cmd.startsWith("mouse:") && parts.length >= 3)
		{
			pointerX += Integer.parseInt(parts[1]);
			pointerY += Integer.parseInt(parts[2]);
			System.out.println("  pointer at " + pointerX + "," + pointerY);
			return null;
		}

		if (cmd.startsWith("func:"))
		{
			if (name.equals("volume_set_sb") && parts.length >= 3)
				level = Math.max(0, Math.min(100, Integer.parseInt(parts[2])));
			else if (!name.equals("volume_get"))
				return null;
			return GetVolumeReply();
		}

		if (cmd.startsWith("key:"))
		{
			if (name.equals("volume_up"))
				level = Math.min(100, level + VOLUME_STEP);
			else if (name.equals("volume_down"))
				level = Math.max(0, level - VOLUME_STEP);
			else if (name.equals("volume_mute"))
				muted = !muted;
			else if (LAUNCH_KEYS.contains(name))
				return "done";
			else
				return null;
			return GetVolumeReply();
		}
		return null;
	}

	public String GetVolumeReply()
	{
		return String.format("volume:%d:%03d", muted ? 1 : 0, level);
	}

	// ================================================================
	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4095;
		final int replyPort = args.length > 1 ? Integer.parseInt(args[1]) : 4096;
		final DatagramSocket ds = new DatagramSocket(port);
		final InetAddress[] lastSender = new InetAddress[1];
		PcServer pc = new PcServer();

		// Ctrl-C: the last sender hears that the PC is gone.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			if (lastSender[0] != null)
				Send(ds, "close", lastSender[0], replyPort);
		}));

		System.out.println("PC stand-in: commands on UDP " + port + ", replies to port " + replyPort);
		byte[] buf = new byte[512];
		while (true)
		{
			DatagramPacket dp = new DatagramPacket(buf, buf.length);
			ds.receive(dp);
			String cmd = new String(dp.getData(), 0, dp.getLength());
			lastSender[0] = dp.getAddress();
			System.out.println(dp.getAddress().getHostAddress() + " " + cmd);

			String reply;
			try
			{
				reply = pc.GetReply(cmd);
			}
			catch (NumberFormatException e)
			{
				System.out.println("  malformed command");
				continue;
			}
			if (reply != null)
				Send(ds, reply, dp.getAddress(), replyPort);
		}
	}

	static void Send(DatagramSocket ds, String msg, InetAddress addr, int port)
	{
		try
		{
			byte[] b = msg.getBytes();
			ds.send(new DatagramPacket(b, b.length, addr, port));
			System.out.println("  -> " + msg);
		}
		catch (Exception e)
		{
			System.out.println("  reply failed: " + e.getMessage());
		}
	}
}
