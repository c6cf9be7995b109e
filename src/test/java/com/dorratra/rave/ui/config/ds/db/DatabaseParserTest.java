/*
 * Checks the database handler's parsing and the password cipher without a UI. In Java mode each of
 * driver, url, username and password is removed in turn from an otherwise complete element, and
 * the parse must fail naming what is missing. The cipher pair must change the bytes and then
 * restore them exactly.
 */
package com.dorratra.rave.ui.config.ds.db;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.rave.ui.config.ConfigFileWizard;
import com.dorratra.rave.ui.config.ds.DataSourceParsingException;
import com.dorratra.rave.ui.config.util.SimpleDecryptor;
import com.dorratra.rave.ui.config.util.SimpleEncryptor;

import java.io.ByteArrayInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class DatabaseParserTest {

    @Test
    void javaModeRefusesMissingDriverUrlUserOrPassword() throws Exception {
        // Static mode flag; Java mode is the one that requires a driver.
        ConfigFileWizard.isDotNet = false;
        String[][] cases = { { "driver=\"d\"", "no driver" }, { "url=\"u\"", "no url" }, { "username=\"sa\"", "no username" },
                { "password=\"pw\"", "no password" } };
        for (String[] c : cases) {
            String xml = "<datasource-instance name=\"db\" type=\"database\" version=\"8.0\" driver=\"d\" driverClasspath=\"h2.jar\""
                    + " url=\"u\" username=\"sa\" password=\"pw\"><schedule type=\"post-startup\"/></datasource-instance>";
            Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.replace(" " + c[0], "").getBytes())).getDocumentElement();
            DataSourceParsingException x = assertThrows(DataSourceParsingException.class,
                    () -> new DatabaseDataSourceConfigHandler().parseDataSource(e, null));
            assertTrue(x.getMessage().contains(c[1]), x.getMessage());
        }
    }

    @Test
    void encryptionRoundTrip() {
        byte[] clear = "pässwörd 123".getBytes();
        byte[] data = clear.clone();
        // Both sides use the same seed, and transformInPlace overwrites its array, hence the
        // clone.
        new SimpleEncryptor(3939834).transformInPlace(data);
        assertFalse(new String(data).equals(new String(clear)));
        new SimpleDecryptor(3939834).transformInPlace(data);
        assertArrayEquals(clear, data);
    }
}
