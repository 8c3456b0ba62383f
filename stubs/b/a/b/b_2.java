// Socket.IO's IO under the name the app calls.
package b.a.b;

import io.socket.client.IO;
import java.net.URISyntaxException;

public class b_2 {
    public static e_2 a(String uri, a_2 o) throws URISyntaxException { return new e_2(IO.socket(uri, o.a())); }

    public static class a_2 {
        public String m;
        public IO.Options a() { IO.Options o = new IO.Options(); o.query = m; return o; }
    }
}
