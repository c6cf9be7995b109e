/*
 * Header shown above the wizard pages: a large title label sits over an information label that
 * each page fills with its prompt. The wizard pages receive this same instance and call
 * setInformationLabelText from their initState, so the label's text changes from page to page
 * while its focus listener is attached once and reused.
 */
package com.dorratra.rave.ui.config;

import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class TitlePanel extends JPanel {
    /**
	 * <code>serialVersionUID</code> The serial version id
	 */
	private static final long serialVersionUID = -8178023405000603786L;
	private JLabel fProductLabel;
    private JLabel fInformationLabel;
    private FocusListener fInformationLabelFocusListener;

    private static final Color fDarkBorderColor = new Color( 0, 51, 153 );
    public static final Color kLabelForegroundColor = Color.black;

    public TitlePanel() {
        super();

        initUI();
    }

    /**
     * A fixed padding of 3 pixels top and bottom and 12 at the sides is returned, which replaces
     * any insets a border would add.
     */
    public Insets getInsets() {
        return new Insets( 3, 12, 3, 12 );
    }

    private void initUI() {
        BoxLayout layout = new BoxLayout( this, BoxLayout.Y_AXIS );
        setLayout( layout );

        setBackground( Color.white );

        // Both labels sit on white backgrounds, which the white line border below relies on to
        // stay invisible.
        fProductLabel = new JLabel();
        fInformationLabel = new JLabel();

        add( fProductLabel );
        add( fInformationLabel );

        fProductLabel.setText( Messages.getString("Generic.Title")); //$NON-NLS-1$
        fProductLabel.setBackground( Color.white );
        
        fInformationLabel.setBackground( Color.white );
        fInformationLabel.setForeground( kLabelForegroundColor );

        // make a copy of the font with an increased size
        Font font = fProductLabel.getFont();
        if( font != null ) {
            // deriveFont with a float sets the size only, here to 20 points, keeping the
            // look-and-feel's family and style.
            Font newFont = font.deriveFont( 20.0f );
            fProductLabel.setFont( newFont );
        }
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();

        // we want our width to be the size of our parent
        Dimension parentD = getParent().getSize();
        d.setSize( parentD.width, d.height );

        return d;
    }

    public void setInformationLabelText( String text ) {
        fInformationLabel.setText( text );
        // Making the label focusable lets keyboard and accessibility users reach the prompt; its
        // white border matches the background until focus changes it.
        fInformationLabel.setFocusable( true );
        fInformationLabel.setBorder( new LineBorder( Color.white ) );
        // The focus listener is added on the first call only.
        if( fInformationLabelFocusListener != null ) {
            return;
        }
        // On focus the border turns light gray, and the accessible name is read from the label's
        // current text, so a prompt set by a later page is the one announced.
        fInformationLabelFocusListener = new FocusListener(){

            /**
             * (non-Javadoc)
             *
             * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
             */
            public void focusGained( FocusEvent e ) {
                ( (JLabel) e.getSource() ).setBorder( new LineBorder(
                        Color.lightGray ) );
                ( (JLabel) e.getSource() ).getAccessibleContext()
                        .setAccessibleName(
                                fInformationLabel.getText() );
            }

            /**
             * (non-Javadoc)
             *
             * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
             */
            public void focusLost( FocusEvent e ) {
                ( (JLabel) e.getSource() )
                        .setBorder( new LineBorder( Color.white ) );
            }
        };
        fInformationLabel.addFocusListener( fInformationLabelFocusListener );
    }

    /**
     * <code>setProductLabel</code> Set the product label.
     *
     * @param text The text
     */
    public void setProductLabel( String text ) {
        // Two spaces are put in front of the text as a small indent, while the constructor's
        // initial title has none.
        fProductLabel.setText( "  " + text ); //$NON-NLS-1$
    }

}
