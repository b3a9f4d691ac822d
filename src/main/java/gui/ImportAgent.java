/*
 * Modal dialog owned by the application's main frame for choosing an install source directory,
 * scanning it into a private table model and importing the rows the user ticks. Scan and import
 * each run on a SwingWorker; until the worker's done runs, the wait cursor shows and the scan and
 * import buttons stay disabled. The importer field is shared between the import worker and the
 * Close button, so Close can stop an import in progress. The chosen path is kept in the
 * application property SOURCE. The constructor ends by showing the dialog, which blocks its caller
 * until the dialog is disposed.
 */
package gui;

import exe.Importer;
import exe.Scanner;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Gui Interface to import new AgentData to depot
 */
public class ImportAgent extends JDialog
{
  private static final long serialVersionUID = 1L;
  private Logger logger = null;
  /**
   * Self reference for the anonymous listeners, which use it as file chooser parent and to dispose
   * the dialog.
   */
  private ImportAgent instance = null;
  /**
   * Set by the import worker before it runs and cleared in done, so it is non-null only while an
   * import is running.
   */
  private Importer importer = null;
  
  private final ImageIcon openIcon = new ImageIcon( StartGui.class.getResource( "/img/open.gif" ) );
  private final ImageIcon importIcon = new ImageIcon( StartGui.class.getResource( "/img/import.gif" ) );
  private final ImageIcon scanIcon = new ImageIcon( StartGui.class.getResource( "/img/update.gif" ) );
  private final ImageIcon deleteIcon = new ImageIcon( StartGui.class.getResource( "/img/delete.gif" ) );

  private final JTextField textfield_source;
  /**
   * Table model separate from the main window's: the scan fills it and the import reads the ticked
   * rows from it.
   */
  private final MainTableModel importdata;
  private final JButton import_button;
  private final JButton scan_button;
  
  /**
   * Dialog to select install image source and choose AgentData to import.
   * @throws HeadlessException
   */
  public ImportAgent() throws HeadlessException
  {
    // Modal with the main frame as owner, so the StartGui singleton must already exist.
    super( StartGui.getSingelton(), true );
    instance = this;
    logger = Logger.getLogger( getClass().getName() );
    GridBagConstraints gbc = new GridBagConstraints();
    UIDefaults uiDefaults = UIManager.getDefaults();
    
    setTitle( "Import Agent's" );
    setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
    setLocationByPlatform( true );
    setMinimumSize( new Dimension( 100, 100 ));
    
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Half the screen in each direction, for example 960 by 540 on a 1920 by 1080 screen.
    setSize( (int)(screen.width*0.5),(int)(screen.height*0.5) );
    
    getContentPane().setLayout( new GridBagLayout() );
    
    final JLabel label_source;
    {
      label_source = new JLabel();
      label_source.setHorizontalAlignment( SwingConstants.LEFT );
      label_source.setText( "Source:" );
    }
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets( 5, 5, 5, 5 );
    getContentPane().add( label_source, gbc );
    
    textfield_source = new JTextField();
    {
      // Starts from the saved SOURCE property and falls back to the user's home directory when
      // none is stored.
      textfield_source.setText( StartGui.getSingelton().getProperty( "SOURCE", System.getProperty( "user.home") ) );
      textfield_source.setToolTipText( "Please enter path to install sources" );
      textfield_source.setHorizontalAlignment( SwingConstants.LEFT );
    }
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets( 5, 5, 5, 5 );
    getContentPane().add( textfield_source, gbc );
    
    final JButton but_sel;
    {
      but_sel = new JButton();
      but_sel.setIcon( openIcon );
      but_sel.setToolTipText( "Select Path" );
      but_sel.addActionListener( new ActionListener() 
      {
        public void actionPerformed( ActionEvent e ) 
        {
          // The chooser opens at the path currently in the field and accepts only directories; on
          // approval both the field and the SOURCE property get the absolute path, while text
          // typed by hand is not saved.
          JFileChooser fc = new JFileChooser( textfield_source.getText() );
          fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
          fc.setDialogTitle( "Select installation source" );
          int state = fc.showOpenDialog( instance );
          if( state == JFileChooser.APPROVE_OPTION )
          {
            File file = fc.getSelectedFile();
            textfield_source.setText( file.getAbsolutePath() );
            StartGui.getSingelton().setProperty( "SOURCE", file.getAbsolutePath() );
          }
        }
      } );
    }
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.insets = new Insets( 5, 5, 5, 5 );
    getContentPane().add( but_sel, gbc );
    
    {
      JTable table = new JTable();
      Font tablefont = (Font)uiDefaults.get( "Table.font" );
      FontMetrics fm = table.getFontMetrics( tablefont );
      // The width of 'm' in the table font serves as the size unit, so with em at 8 the viewport
      // is 800 pixels wide and the column widths of 3 to 40 become 24 to 320 pixels.
      int em = fm.charWidth( 'm' );
      
      table.setIntercellSpacing( new Dimension( em, 5 ) );
      table.setRowHeight( table.getRowHeight() +5 );
      table.setPreferredScrollableViewportSize( new Dimension( 100*em, 200 ) );
      
      importdata = new MainTableModel();
      table.setModel( importdata );
      
      //Fix Table Cell width
      int[] width = importdata.getColumsWidth();
      // The width array holds one entry per model column, seven here, so the loop sets every
      // column.
      for ( int i=0 ;i < width.length ; i++ )
      {
        table.getColumnModel().getColumn( i ).setPreferredWidth( width[i] * em );
      }

      JScrollPane tab_pane = new JScrollPane( table );
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      // The table spans all four grid columns and, with both weights at 1, takes all extra space
      // when the dialog grows.
      gbc.gridwidth = 4;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets( 5, 5, 5, 5 );
      getContentPane().add( tab_pane, gbc );
    }
    
    import_button = new JButton();
    {
      import_button.setText( " Import selected" );
      import_button.setIcon( importIcon );
      import_button.setToolTipText( "Import selected agent to depot" );
      import_button.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e ) 
        {
          import_selected();
        }
      });
    }
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 2;
    gbc.insets = new Insets( 5, 5, 5, 5 );
    getContentPane().add( import_button, gbc );
    
    scan_button = new JButton();
    {
      scan_button.setText( " Scan source" );
      scan_button.setIcon( scanIcon );
      scan_button.setToolTipText( "start scan on given source" );
      scan_button.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e ) 
        {
          startScan();
        }
      });
    }
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.insets = new Insets( 5, 5, 5, 5 );
    getContentPane().add( scan_button, gbc ); 
    
    final JButton stop_button = new JButton();
    {
      stop_button.setText(  " Close" );
      stop_button.setIcon( deleteIcon );
      stop_button.setToolTipText( "Stop the current import and close dialog" );
      stop_button.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e ) 
        {
          // A non-null importer means an import is still running: it is destroyed and the main
          // window is told to scan again; the dialog is disposed in every case.
          if( importer != null )
          {
            importer.destroy();
            StartGui.getSingelton().startScan();
          }
          instance.dispose();
        }
      });
    }
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 2;
    gbc.gridwidth = 1;
    gbc.insets = new Insets( 5, 5, 5, 5 );
    getContentPane().add( stop_button, gbc );
    // Because the dialog is modal, this call returns only after the dialog is disposed.
    setVisible( true );
  }
  
  /**
   * Set The Current Mouse Cursor
   * @param cursor 
   */
  public void setMouse( int cursor )
  {
    // Takes one of the Cursor type constants, such as WAIT_CURSOR or DEFAULT_CURSOR.
    setCursor( Cursor.getPredefinedCursor( cursor ));
  }
  
  /**
   * Disable or enable all action button.
   * @param flag 
   */
  public void enableActions( boolean flag )
  {
    // Close is not included, so a running import can still be stopped.
    scan_button.setEnabled( flag );
    import_button.setEnabled( flag );
  }
  
  
  /**
   * Start Import of selected AgentData. This is the callback for import button.
   */
  private void import_selected() 
  {
    // Cursor and buttons are reset only in done, so both stay locked until the worker ends.
    setMouse( Cursor.WAIT_CURSOR );
    enableActions( false );
    SwingWorker worker = new SwingWorker()
    {
      @Override
      public Object doInBackground()
      {
        logger.finest( "call Importer" );
        // The importer is stored in the field before it runs, so Close can reach and destroy it
        // during the run.
        importer = new Importer( importdata, textfield_source.getText() );
        // run is called directly on the worker thread, so doInBackground returns only once the
        // import ends.
        importer.run();
        return true;
      }
      
      @Override
      public void done()
      {
        // done runs on the event dispatch thread after doInBackground returns or throws, so the
        // buttons and cursor are restored even when the import fails.
        importer = null; 
        logger.finest( "Importer finished" );
        setMouse( Cursor.DEFAULT_CURSOR );
        enableActions( true  );
      }
    };
    logger.finest( "start SwingWorker" );
    worker.execute();
  }
  
  /**
   * Start scan on source path. This is the callback for scan button.
   */
  private void startScan()
  {
    setMouse( Cursor.WAIT_CURSOR );
    enableActions( false  );
    SwingWorker worker = new SwingWorker()
    {
      @Override
      public Object doInBackground()
      {
        logger.finest( "call Scanner" );
        // The scanner fills importdata from the current path; it is never stored in a field, so
        // Close during a scan only disposes the dialog.
        new Scanner( importdata, textfield_source.getText(), false ).run();
        return true;
      }
      
      @Override
      public void done()
      {
        logger.finest( "Scan finished" );
        // Restores the cursor and buttons on the event dispatch thread once the scan has returned
        // or thrown.
        setMouse( Cursor.DEFAULT_CURSOR );
        enableActions( true  );
      }
    };
    logger.finest( "start SwingWorker" );
    worker.execute();
  }
}
