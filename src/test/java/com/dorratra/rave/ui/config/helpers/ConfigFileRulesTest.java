/*
 * Checks the rules that HandlersFileHelper and ConfigFileHelper enforce when reading DOM documents
 * built from inline XML strings. A valid handlers file must yield its handler classes in document
 * order. Bad input must fail with the exact message the tests expect. An instance whose type is
 * undeclared must fail with UnknownDataSourceTypeException.
 */
package com.dorratra.rave.ui.config.helpers;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.rave.ui.config.Handler;
import com.dorratra.rave.ui.config.ds.UnknownDataSourceTypeException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The rules of the handlers file and of the configuration file that the wizard's jobs rest on.
 */
public class ConfigFileRulesTest {

    /**
     * Uses a default, non-namespace-aware DocumentBuilderFactory; getBytes uses the platform
     * charset, which is enough for the ASCII test documents.
     */
    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()));
    }

    /**
     * Asserts that parsing throws some Exception and returns its message, so tests compare the
     * exact wording.
     */
    static String handlersError(String xml) {
        return assertThrows(Exception.class, () -> HandlersFileHelper.parseDocument(parse(xml), new ArrayList())).getMessage();
    }

    /**
     * Seeds configData with an empty list under DATASOURCE_CONFIG_HANDLERS, so each parse starts
     * with no handlers.
     */
    static String configError(String xml) {
        HashMap configData = new HashMap();
        configData.put(ConfigDataHelper.DATASOURCE_CONFIG_HANDLERS, new ArrayList());
        return assertThrows(Exception.class, () -> ConfigFileHelper.parseDocument(configData, parse(xml))).getMessage();
    }

    @Test
    void handlersFileGivesItsClassesInOrderAndRefusesBadEntries() throws Exception {
        ArrayList handlers = new ArrayList();
        // The comment node is skipped and "FALSE" in upper case is accepted, whereas "maybe" is
        // refused below.
        HandlersFileHelper.parseDocument(parse("<changeDetector-config><!-- c --><handler class=\"a.B\"/>"
                + "<handler class=\"c.D\" canBeOverriden=\"FALSE\"/></changeDetector-config>"), handlers);
        assertEquals("a.B", ((Handler) handlers.get(0)).getClassName());
        assertEquals("c.D", ((Handler) handlers.get(1)).getClassName());

        // A wrong root element gives the same message for the handlers file as for the
        // configuration file.
        assertEquals("The file is not a valid configuration file.", handlersError("<handlers/>"));
        assertEquals("A handler element must have a class attribute.", handlersError("<changeDetector-config><handler/></changeDetector-config>"));
        assertEquals("canBeOverriden must be true or false.",
                handlersError("<changeDetector-config><handler class=\"a.B\" canBeOverriden=\"maybe\"/></changeDetector-config>"));
        assertEquals("Unknown element in the handlers file: parser",
                handlersError("<changeDetector-config><parser class=\"a.B\"/></changeDetector-config>"));
    }

    @Test
    void configFileRefusesBadTypesAndInstances() {
        assertEquals("The file is not a valid configuration file.", configError("<config/>"));
        assertEquals("The datasource-type element named t has no class.",
                configError("<change-detector><datasource-type name=\"t\"/></change-detector>"));
        assertEquals("The datasource-instance element named i has no type.",
                configError("<change-detector><datasource-instance name=\"i\"/></change-detector>"));
        assertEquals("Unknown element: other", configError("<change-detector><other/></change-detector>"));
        // Instance i names a type t that no datasource-type element declared, so the parse throws
        // this specific exception type instead of a message checked by text.
        assertThrows(UnknownDataSourceTypeException.class, () -> {
            HashMap configData = new HashMap();
            configData.put(ConfigDataHelper.DATASOURCE_CONFIG_HANDLERS, new ArrayList());
            ConfigFileHelper.parseDocument(configData, parse("<change-detector><datasource-instance name=\"i\" type=\"t\"/></change-detector>"));
        });
    }
}
