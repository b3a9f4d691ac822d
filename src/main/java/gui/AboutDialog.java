/*
 * Builds a non-modal about dialog that stacks a logo, a version line, a project link label and an
 * OK button in one GridBagLayout column, rows 0 to 3. The OK listener disposes the dialog through
 * the stored self reference. The constructor packs the dialog but never shows it, so the caller
 * must call setVisible.
 */
package gui;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class AboutDialog extends JDialog
{
  @SuppressWarnings("javadoc")
  private final AboutDialog instance;
  private final ImageIcon logo = new ImageIcon( StartGui.class.getResource( "/img/depotmanager2.png" ) );
  
  /**
   * Show about Dialog with Logo, version and project url. 
   * @param owner
   * @throws HeadlessException
   */
  public AboutDialog( Frame owner ) throws HeadlessException
  {
    super( owner );
    instance = this;
    
    setTitle ("About Depotmanager" );
    setAlwaysOnTop( true );
    setLocationByPlatform( true );
    
    getContentPane().setLayout( new GridBagLayout() );
    GridBagConstraints gbc = new GridBagConstraints();
    
    final JLabel label_logo;
    {
      label_logo = new JLabel( logo );
    }
    // Each component gets a fresh constraints object, so settings such as fill or insets from one
    // row never carry into the next.
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add( label_logo, gbc );
    
    final JLabel label_version;
    {
      label_version = new JLabel();
      label_version.setText( "Version 1.7 by depot.author@mail.example");
      // A small plain font keeps the version line visually below the logo.
      label_version.setFont( new Font( "SansSerif", Font.PLAIN, 10));
    }
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1; 
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets( 5, 5, 5, 5 );
    getContentPane().add( label_version, gbc );
    
    final JLabel label_url;
    {
      label_url = new JLabel( "https://depot-project.example/" );
    }
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 1; 
    gbc.anchor = GridBagConstraints.CENTER;
    getContentPane().add( label_url, gbc );
    
    final JButton but_ok;
    {
      but_ok = new JButton();
      but_ok.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e ) 
        {
          instance.dispose();
        }
      } );
      but_ok.setText("OK");
    }
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 1;
    // The larger top inset separates the OK button from the text rows above it.
    gbc.insets = new Insets( 15, 5, 5, 5 );
    getContentPane().add( but_ok, gbc );
    // Sizes the dialog to the preferred sizes of all four rows, so it has to run after the last
    // add.
    pack();
  }
  
  
}
