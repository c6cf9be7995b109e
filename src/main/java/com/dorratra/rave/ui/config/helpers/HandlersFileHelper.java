/*
 * Reads a parsed DOM document listing handler classes and turns each handler element into a
 * Handler appended to the caller's list. parseDocument first checks that the document's first
 * child is the expected root element. It then walks the root's children, skipping non-element
 * nodes such as whitespace text and comments, and passes each handler element to parseHandler. Any
 * other element name aborts with an Exception; since handlersList is filled in place, handlers
 * added before the failure remain in it.
 */
package com.dorratra.rave.ui.config.helpers;

import com.dorratra.rave.ui.config.Handler;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Utility class that handles the parsing the handlers config file.
 */
public class HandlersFileHelper {
    public static final String ROOT_NODE_NAME = Messages.getString("XmlConstants.changeDetector-config"); //$NON-NLS-1$
    public static final String HANDLER_NODE_NAME = Messages.getString("XmlConstants.handler"); //$NON-NLS-1$
    public static final String CLASS_ATTRIBUTE = Messages.getString("XmlConstants.class"); //$NON-NLS-1$
    public static final String CAN_BE_OVERRIDEN_ATTRIBUTE = Messages.getString("XmlConstants.canBeOverriden"); //$NON-NLS-1$

    /**
     * Check that the root of this document (i.e. Document.getFirstChild()) is valid, and parse the handler
     * elements found into their own Handler objects.
     *
     * @param document Document
     * @throws Exception
     */
    public static void parseDocument(Document document, ArrayList handlersList) throws Exception {
        //----------------------------------------------------------------------------------
        // Start parsing.
        //----------------------------------------------------------------------------------

        //------------------------------------------------------------------------------
        // Verify that the root is valid.
        //------------------------------------------------------------------------------
        Node child = document.getFirstChild();

        // A document with no child nodes at all is rejected here, before the name check.
        if(child == null) {
            throw new Exception(Messages.getString("HandlersFileHelper.NoElementsInConfigFile"));
        }
        String childName = child.getNodeName();
        // The first child must be the root element itself; a leading comment, processing
        // instruction or doctype node has a different node name and is rejected as malformed.
        if(childName.equals(ROOT_NODE_NAME)) { // Good.
        }
        else {
            throw new Exception(Messages.getString("ConfigFileHelper.MalformedChangeDetectorConfig")); //$NON-NLS-1$
        }

        //------------------------------------------------------------------------------
        // Get the handler elements.
        //------------------------------------------------------------------------------
        for(child = child.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only interested in elements.
            if(child instanceof Element) {
                String elementName = child.getNodeName();
                // Element names are matched case-sensitively against the bundle string.
                if(elementName.equals(HANDLER_NODE_NAME)) {
                    handlersList.add(parseHandler((Element)child));
                }
                else {
                    throw new Exception(Messages.getString("HandlersFileHelper.FatalUnknownNodeType", elementName));
                }
            }
        }
    }


    /**
     * Builds one Handler from the class attribute, which is required, and the optional override
     * flag, which defaults to true when the attribute is absent.
     */
    public static Handler parseHandler(Element node) throws Exception {
        String className = null;
        boolean canBeOverriden = true;

        //--------------------------------------------------------------------
        // Get the class name.
        //--------------------------------------------------------------------
        Attr attribute = node.getAttributeNode(CLASS_ATTRIBUTE);
        if(attribute != null) {
            className = attribute.getValue();
        }
        // A class attribute that is present but empty gives an empty string, not null, and so
        // passes this check.
        if(className == null) {
            throw new Exception(Messages.getString("HandlersFileHelper.HandlerNodeMustHaveClassAttribute"));
        }

        //--------------------------------------------------------------------
        // Get the canBeOverriden attribute.
        //--------------------------------------------------------------------
        attribute = node.getAttributeNode(CAN_BE_OVERRIDEN_ATTRIBUTE);
        if(attribute != null) {
            String value = attribute.getValue();
            if(value != null) {
                // The value is compared ignoring case against the bundle's true and false strings;
                // any other value throws rather than falling back to the default.
                if(value.equalsIgnoreCase(Messages.getString("XmlConstants.true"))) {
                    canBeOverriden = true;
                }
                else if(value.equalsIgnoreCase(Messages.getString("XmlConstants.false"))) {
                    canBeOverriden = false;
                }
                else {
                    throw new Exception(Messages.getString("HandlersFileHelper.CanBeOverriddenMustBeTrueOrFalse"));
                }
            }
        }

        return new Handler(className, canBeOverriden);
    }
}
