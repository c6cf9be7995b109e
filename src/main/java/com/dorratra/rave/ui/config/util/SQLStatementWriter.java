/*
 * Writes an SQLStatement as an indented block: the opening sql tag on its own line, then the
 * trimmed and XML-escaped statement, then the closing tag with no line break after it.
 */
package com.dorratra.rave.ui.config.util;

import com.dorratra.rave.ui.config.ds.db.SQLStatement;
import com.dorratra.rave.ui.config.properties.Messages;

import java.io.IOException;
import java.io.OutputStream;

public class SQLStatementWriter {

    public static void write(SQLStatement statement, OutputStream os) throws IOException {
        byte[] indentation = Messages.getString("XmlConstants.backslashTT").getBytes();
        byte[] statementIndentation = Messages.getString("XmlConstants.backslashTTT").getBytes();
        String lineSeparatorString = System.getProperty(Messages.getString("XmlConstants.JavaSysPropLineSeparator"));
        if (lineSeparatorString == null) {
            lineSeparatorString = Messages.getString("XmlConstants.backslashN").intern(); //$NON-NLS-1$
        }
        byte[] lineSeparator = lineSeparatorString.getBytes();
        os.write(indentation);

        os.write(Messages.getString("XmlConstants.sqlTag").getBytes());
        os.write(lineSeparator);
        String sqlStatement = statement.getStatement();
        sqlStatement = sqlStatement.trim();
        // Indentation is skipped only when the trimmed statement already starts with the
        // XmlConstants.backslashTTT text.
        if (!sqlStatement.startsWith(Messages.getString("XmlConstants.backslashTTT"))) {
            os.write(statementIndentation);
        }
        // Escaped, so that a statement holding < or & reads back as typed.
        sqlStatement = sqlStatement.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        // The ampersand is replaced before the angle brackets, so the entities made for < and >
        // are not escaped a second time.
        os.write(sqlStatement.getBytes());
        os.write(lineSeparator);
        os.write(indentation);

        os.write(Messages.getString("XmlConstants.endSqlTag").getBytes());
    }
}
