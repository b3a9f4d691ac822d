/*
 * Colours whole table rows by checking the row index against three lists handed in through
 * setRows. Selection wins first, then prerequisite rows, then requiring rows, then
 * missing-dependency rows, and otherwise the table's own colours apply. The renderer keeps the
 * list objects it is given, so if their owner replaces them with new lists, setRows must be called
 * again.
 */
package gui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer to set the MainTable row colors
 */
public class ColorRenderer extends JLabel implements TableCellRenderer
{
  private final Color color_depends = Color.YELLOW;
  private final Color color_require = new Color( 0xff, 0x99, 0x33 );
  private final Color color_problem = Color.RED;
  /**
   * Empty lists at start mean cells rendered before setRows use the table defaults.
   */
  private List<Integer> prereqlist = new ArrayList<Integer>();
  private List<Integer> reqlist = new ArrayList<Integer>();
  private List<Integer> misslist = new ArrayList<Integer>();; 
  
  
  /**
   * Create Colors for Table
   */
  public ColorRenderer()
  {
    setOpaque( true ); //MUST do this for background to show up.
  }
  
  /**
   * None of the three lists may be null, because every render calls contains on all of them in
   * turn.
   */
  public void setRows( List<Integer> pre, List<Integer> req, List<Integer> miss )
  {
    this.prereqlist = pre;
    this.reqlist = req;
    this.misslist = miss;
  }
  
  public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
  {
    // The order of the checks decides a row that is in several lists, for example a row in both
    // prerequisite and missing lists shows yellow.
    if( isSelected ) 
    {
      setBackground( table.getSelectionBackground() );
      setForeground( table.getSelectionForeground() );
    }
    else if( prereqlist.contains( row )) 
    {
      setBackground( color_depends );
      setForeground( table.getForeground() );
    }
    else if( reqlist.contains( row )) 
    {
      setBackground( color_require );
      setForeground( table.getForeground() );
    }
    else if( misslist.contains( row ))
    {
      setBackground( color_problem );
      setForeground( Color.GREEN );
    }
    else
    {
      setBackground( table.getBackground() );
      setForeground( table.getForeground() );
    }
    setFont( table.getFont() );
    // The value must not be null, since toString is called on it directly.
    setText( value.toString() );
    // The same label is returned for every cell, which is why each branch sets both background and
    // foreground.
    return this;            
  }
}
