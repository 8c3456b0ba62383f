// Socket.IO's Socket under the name the app calls.
package b.a.b;

import b.a.c.a_2;
import io.socket.client.Socket;

public class e_2 {
    final Socket s;
    e_2(Socket s) { this.s = s; }
    public e_2 a(String event, a_2.a_3 l) { s.on(event, l::a); return this; }
    public e_2 a(String event, Object... args) { s.emit(event, args); return this; }
    public void b() { s.connect(); }
    public boolean e() { return s.connected(); }
    public void d() { s.disconnect(); }
    public void g() { s.off(); }
}
