package com.dorratra.rave.ui.config.ds;

import com.dorratra.rave.ui.config.helpers.ConfigFileHelper;
import com.dorratra.rave.ui.config.helpers.IDocumentParserHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.StringValidationUtils;

import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class ADataSourceConfigHandler {
	/**
	 * Returns the version read from the root, or "7.0" when the attribute is absent. Only "8.0"
	 * passes without a check; "7.0" and "7.1" ask whether to convert, and any other version
	 * throws.
	 */
	public String parseVersionAttribute(Element root, HashMap configData, IDocumentParserHelper docParserHelper) throws DataSourceParsingException, UserCancelledException {
		Attr version = root.getAttributeNode(ConfigFileHelper.VERSION);
		String userVersion = "7.0";
		String correctVersion = "8.0";
		
		if (version != null) {
			userVersion = version.getValue();
		}

		if (!userVersion.equals(correctVersion)) {
			if (userVersion.equals("7.0") || userVersion.equals("7.1")) {
				// With no helper, option 1 continues parsing without a prompt or a backup.
				int option = 1;
				
				if (docParserHelper != null) {
					option = docParserHelper.getConvertFileOption(userVersion);
				}
				
				if (option == 2) {
					// THE USER HAS HIT CANCEL, ABORT PARSING!
					throw new UserCancelledException();
				} else if (option == 0) {
					// THE USER HAS SELECTED THE 'YES' OPTION, CREATE BACKUP AND CONTINUE!
					docParserHelper.createBackup();
				}
			} else {
				throw new DataSourceParsingException(Messages.getString("ADataSourcedConfigHandler.UnknownFileDatasourceVersion", userVersion));	//$NON-NLS-1$
			}
		}
		
		return userVersion;
	}

	/**
	 * The name for a datasource-instance tag, escaped, followed by the displayName attribute when
	 * the display name differs from the name.
	 */
	protected static String nameAttributes(String name, String displayName) {
		String attributes = StringValidationUtils.escapeXmlCharacters(name);
		if (!displayName.equals(name))
			attributes += Messages.getString("XmlConstants.displayNameEquals") + StringValidationUtils.escapeXmlCharacters(displayName); //$NON-NLS-1$
		return attributes;
	}
}
