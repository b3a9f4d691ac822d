package gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ConsolenFrame extends JFrame 
{
  private static final long serialVersionUID = 2L;
  private final Logger logger = Logger.getLogger( getClass().getName() );
  private JTextArea textarea = null;
  private JScrollPane scrollpane = null;
  private boolean timestamp = true;
  
  /**
   * Create Consolen Frame. This Frame where used for show status message.
   */
  public ConsolenFrame()
  {
    logger.fine( "Create Console" );
    textarea = new JTextArea( 3, 20 );
    textarea.setEditable( false );
    textarea.setLineWrap( true );
    textarea.setWrapStyleWord( true );
    
    scrollpane = new JScrollPane( textarea );
    getContentPane().add( scrollpane );
    
    setTitle ("Depotmanager Console");
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Two thirds of the screen width, capped at 800 pixels: 1920 gives 800, 1024 gives 682.
    setSize( Math.min( screen.width*2/3, 800), 150 );
    setLocationByPlatform( true );
    // The close box does nothing; the frame can only be hidden from code.
    setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
  }
  
  /**
   * Add new Line to Consolen Window
   * @param text 
   */
  public void addLine( String text )
  {
    // Null text is dropped silently.
    if( textarea == null || text == null )
    {
      return;
    }
    logger.fine( "Console: " + text );
    // The Swing work runs on the event dispatch thread, so a caller that holds a model's lock
    // never waits for the AWT tree lock.
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        if( timestamp )
        {
          // Uses the default locale's short date and time pattern.
          DateFormat formatter = new SimpleDateFormat();
          Calendar calendar = new GregorianCalendar();
          textarea.append( formatter.format( calendar.getTime() )+ " " );
        }
        textarea.append( text );
        textarea.append( "\n" );
        // Scrolls to the bottom so the newest line stays visible.
        int max = scrollpane.getVerticalScrollBar().getMaximum();
        scrollpane.getVerticalScrollBar().setValue( max );
      }
    });
  }
  
  /**
   * Set time stamp option for consolen
   * @param enabled status
   */
  public void setTimestamp( boolean enabled )
  {
    timestamp = enabled;
  }
  
}
