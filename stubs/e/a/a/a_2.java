// Replacement for EasyImage's DefaultCallback.
package e.a.a;

import java.io.File;

public abstract class a_2 {
    public void a(b_2.b_3 source, int type) {
    }

    public abstract void a(File file, b_2.b_3 source, int type);

    public abstract void a(Exception e, b_2.b_3 source, int type);
}
