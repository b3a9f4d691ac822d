/*
 * Opens a window that shows the bundled HTML help page in a read-only editor pane, sized to two
 * thirds of the screen. The constructor makes the window visible itself.
 */
package gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class HelpFrame extends JFrame
{
  private final static long serialVersionUID = 1L;
  private final Logger logger = Logger.getLogger( getClass().getName() );
  
  /**
   * Create simple help window from resource doc/depotmanager.html
   */
  public HelpFrame() 
  {
    JEditorPane textpane = new JEditorPane();
    try
    {
      // If the page cannot be loaded, setPage throws IOException, which is only logged, so the
      // window opens empty.
      textpane.setPage( HelpFrame.class.getResource("/doc/depotmanager.html"));
    }
    catch( IOException e )
    {
      logger.severe( "Can't find depotmanager.html" );
    }
    textpane.setEditable( false );
    
    JScrollPane scrollpane = new JScrollPane( textpane );
    
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    setTitle ("Depotmanager Help");    
    setSize( screen.width*2/3,screen.height*2/3 );
    setLocationByPlatform( true );
    // Hiding instead of disposing keeps the frame and its loaded page for another setVisible.
    setDefaultCloseOperation( JFrame.HIDE_ON_CLOSE );
    getContentPane().add( scrollpane );
    
    setVisible( true );
  }
}
