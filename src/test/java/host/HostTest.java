package host;

import org.junit.After;
import org.junit.Before;

/** A test of the program from its start: the stand-in servers run around each test. */
public abstract class HostTest {
    protected AppStart.Servers servers;

    @Before
    public void setUp() throws Exception {
        servers = AppStart.Servers.start();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }
}
