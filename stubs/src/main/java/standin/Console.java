// The console of the stand-in hosts (org.bukkit.Server, net.md_5.bungee.BungeeCord): runs each typed line until the
// host stops or the input ends; a line that fails prints its exception and the host goes on.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.Predicate;

public final class Console {

	public static void read(Predicate<String> host) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!host.test(line)) {
					break;
				}
			} catch (RuntimeException ex) {
				ex.printStackTrace(System.out);
			}
		}
	}
}
