/*
 * Modal dialog with two check boxes that mirror the "NoPrereq" and "StartScan" entries of a
 * Properties object supplied by the caller. Both values are read once in the constructor, compared
 * to "true" ignoring case, and a missing key counts as false. The OK button writes both entries
 * back as "true" or "false" and disposes the dialog; closing through the window frame writes
 * nothing. The constructor packs but does not show the dialog, so the caller calls setVisible,
 * which blocks because the dialog is modal.
 */
package gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * Setup start options.
 */
public class Options extends JDialog
{
  private final ImageIcon deleteIcon = new ImageIcon( StartGui.class.getResource( "/img/delete.gif" ) );
  /**
   * Self reference so the anonymous OK listener can dispose the dialog.
   */
  private Options instance = null;
  private final JCheckBox cb_noprereq;
  private final JCheckBox cb_scanonstart;
  
  /**
   * Create Options Dialog
   * @param owner
   * @throws HeadlessException
   */
  public Options(Frame owner, final Properties props) throws HeadlessException
  {
    super( owner, true );
    instance = this;
    setTitle( "Depotmanager Options" );
    setAlwaysOnTop( true );
    setLocationByPlatform( true );
    getContentPane().setLayout( new GridBagLayout() );
    
    GridBagConstraints gbc = new GridBagConstraints();
    // For example "TRUE" or "True" tick the box, while "yes" or any other text leaves it clear.
    boolean noprereq = props.getProperty( "NoPrereq", "false").equalsIgnoreCase( "true" ); 
    cb_noprereq = new JCheckBox("No prerequisites check", noprereq );
    cb_noprereq.setToolTipText( "Forces delete prerequisite bundles." );
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets( 10, 5, 5 ,5 );
    getContentPane().add( cb_noprereq, gbc );

    boolean scanonstart = props.getProperty( "StartScan", "false").equalsIgnoreCase( "true" ); 
    cb_scanonstart = new JCheckBox("Scan on start", scanonstart );
    cb_scanonstart.setToolTipText( "Scan depot on start" );
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    // Only this box is anchored west; the first box keeps the default center anchor.
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets( 5, 5, 5 ,5 );
    getContentPane().add( cb_scanonstart, gbc );
    
    final JButton but_ok;
    {
      but_ok = new JButton();
      but_ok.setIcon( deleteIcon );
      but_ok.setToolTipText( " Close Dialog and apply changes" );
      but_ok.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e ) 
        {
          // Writes lowercase values only, so the next read sees "true" or "false" whatever the
          // stored text was before.
          props.setProperty( "NoPrereq", cb_noprereq.isSelected() ? "true" : "false" );
          props.setProperty( "StartScan", cb_scanonstart.isSelected() ? "true" : "false" );
          // The changes live only in the shared Properties object; saving them is left to the
          // caller.
          instance.dispose();
        }
      } );
      but_ok.setText( "OK" );
    }
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets( 15, 5, 5, 5 );
    getContentPane().add( but_ok, gbc );
    // Sizes the dialog to its three rows; it must follow the last add.
    pack();
  }
}
