/*
 * Parses small datasource-instance elements straight through the file monitor handler and checks
 * either the result or the exact error text. Version 7.0 files carry globs and include-fileset
 * references; these become regular expressions, and the included fileset's elements are merged
 * into the including one. Version 8.0 content may name only known elements and properties,
 * filesets defined earlier and allowed values.
 */
package com.dorratra.rave.ui.config.ds.file;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.rave.ui.config.ds.DataSourceParsingException;
import com.dorratra.rave.ui.config.ds.common.ExcludeElement;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** The file monitor handler's reading of version 7.0 files and its errors. */
public class FileMonitorParserTest {
    /**
     * version is a whole attribute with its leading space, or empty; null is passed for the config
     * map.
     */
    static FileMonitorDataSourceConfig parse(String version, String body) throws Exception {
        String xml = "<datasource-instance name=\"fm\" type=\"file\"" + version + ">" + body + "</datasource-instance>";
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
        return (FileMonitorDataSourceConfig) new FileMonitorDataSourceConfigHandler().parseDataSource(root, null);
    }

    @Test
    void version7GlobsBecomeRegularExpressionsAndIncludedFilesetsAreMerged() throws Exception {
        ArrayList filesets = (ArrayList) parse(" version=\"7.0\"",
                "<fileset name=\"a\"><exclude pattern=\"*.tmp\"/><include pattern=\"keep*\"/></fileset>"
                + "<fileset name=\"b\"><include-fileset name=\"a\"/><exclude pattern=\"*.log\"/></fileset>")
                .getDataSourceConfigData().get(FileMonitorDataSourceConfig.FILESET_LIST);
        Object[] b = ((Fileset) filesets.get(1)).getAllElements();
        // Fileset b lists its own exclude first and then a's, merged in; '*' becomes (.*) and
        // excludes get a trailing $.
        assertEquals("[(.*)\\.log$, (.*)\\.tmp$]", Arrays.asList(b).toString());
        // The include inside a's exclude is anchored at the start instead: keep* becomes
        // ^keep(.*).
        assertEquals("[^keep(.*)]", Arrays.asList(((ExcludeElement) b[1]).getIncludePatterns()).toString());
    }

    @Test
    void badContentIsRefusedWithItsReason() throws Exception {
        // Each case is the version attribute, the body and the exact message. A scan directory may
        // name only a fileset defined before it, and filesPerIteration must be at least 1.
        String[][] cases = {
            {"", "<bogus/>", "Unexpected or invalid element: bogus"},
            {"", "<scan-directory name=\"d\" fileset=\"nope\"/>", "The scan-directory d references the fileset nope, which is not defined before it."},
            {"", "<fileset name=\"f\"/><scan-directory name=\"d\" fileset=\"f\" recursive=\"maybe\"/>", "The recursive attribute of scan-directory has a value that is not allowed."},
            {"", "<property name=\"filesPerIteration\" value=\"0\"/>", "The property filesPerIteration must be a whole number of 1 or more."},
            {"", "<property name=\"delayBetweenIterations\" value=\"2\" unit=\"fortnight\"/>", "The unit attribute of delayBetweenIterations is not a known unit."},
            {"", "<property name=\"speed\" value=\"2\"/>", "Unexpected or invalid element: speed"},
            {" version=\"9.0\"", "", "Unknown data source version: 9.0"},
        };
        for (String[] c : cases) {
            // Cases with no version get 8.0, so only the last case reaches the version check.
            DataSourceParsingException e = assertThrows(DataSourceParsingException.class, () -> parse(c[0].isEmpty() ? " version=\"8.0\"" : c[0], c[1]));
            assertEquals(c[2], e.getMessage(), c[1]);
        }
    }
}
