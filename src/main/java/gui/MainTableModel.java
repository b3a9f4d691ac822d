package gui;

import data.AgentData;
import data.Prereq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * Main Table Model to view and manage AgentData List
 */
public class MainTableModel extends AbstractTableModel 
{

  private static final long serialVersionUID = 1L;
  /**
   * Column 0 has an empty header and holds the selection checkbox.
   */
  private static String[] names = new String[] { "", "PC", "Version", "Arch", "Arch Description", "Agent Description", "Path" };
  /**
   * Column widths in em, one per entry of names.
   */
  private final int[] width = new int[] { 3, 4, 10, 8, 30, 40, 20};
  /**
   * Ids start at 1; setActiv and recalcDepedencies match agents by these ids.
   */
  private int nextid = 1;
  private List<AgentData> datalist = new ArrayList<AgentData>();
  private final Logger logger = Logger.getLogger( getClass().getName() );
  private List<Integer> prereq_rows = new ArrayList<Integer>();
  private List<Integer> req_rows = new ArrayList<Integer>();
  private List<Integer> missing_rows = new ArrayList<Integer>();
  
  @Override
  public int getColumnCount() 
  {
    return names.length;
  }
  
  @Override
  public String getColumnName( int column )
  {
    if( column >= names.length )
    {
      return "undef";
    }
    else
    {
      return names[column] ;
    }
  }
  
  @Override
  public int getRowCount()
  {
    if( datalist == null )
    {
      return 0;
    }
    else
    {
      int cnt;
      synchronized( datalist )
      {
        cnt = datalist.size();
      }
      return cnt;
    }
  }
  
  public int[] getColumsWidth()
  {
    return width;
  }
  
  @Override
  public Object getValueAt( int row, int column )
  {
    final AgentData agent;
    synchronized( datalist )
    {
      agent = datalist.get( row );
    }
    switch( column )
    {
      case 0:
        return agent.isSelect();
      case 1:
        return agent.getProductCode();
      case 2:
        return agent.getFormatedVersion();
      case 3:
        return agent.getArch();
      case 4:
        return agent.getArchDesc();
      case 5:
        return agent.getDesc();
      case 6:
        // The path is shown with a leading space.
        return " " + agent.getPath();
    }
    return "?";
  }
  
  @Override
  public void setValueAt( Object value, int rowIndex, int columnIndex )
  {
    // The incoming value is not read; each edit flips the selection flag.
    synchronized( datalist )
    {
      AgentData agent = datalist.get( rowIndex );
      if( agent.isSelect() )
      {
        agent.setSelect( false );
      }
      else
      {
        agent.setSelect( true );
      }
      datalist.set( rowIndex, agent );
    }
    fireTableCellUpdated( rowIndex, columnIndex );
  }
  
  @Override
  public boolean isCellEditable( int rowIndex, int columnIndex )
  {
    if( columnIndex == 0 )
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  @Override
  public Class<?> getColumnClass( int columnIndex )
  {
    if( columnIndex == 0 )
    {
      // Boolean makes JTable draw and edit column 0 as a checkbox.
      return Boolean.class;
    }
    else
    {
      return String.class;
    }
  }
  
  /**
   * Add AgentData to the list and assign it a new id.
   * @param agent
   */
  public boolean addAgent( AgentData agent )
  {
    boolean rc = false;
    // The id is used up even if add returns false.
    agent.setId( nextid ++ );
    int cnt = 0;
    synchronized( datalist )
    {
      rc = datalist.add( agent );
      cnt = datalist.size();
    }
    // The insert event is fired outside the lock, for the last row.
    fireTableRowsInserted( cnt - 1, cnt - 1 );
    return rc;
  }
  
  /**
   * Update Activ Agent Information. Stored row list where update dependencys renderers.
   * @param activ_row
   */
  public void setActiv( int activ_row ) 
  {
    // New lists rather than cleared ones, so anything holding the previous lists keeps the old
    // rows. A negative row leaves both empty.
    prereq_rows  = new ArrayList<Integer>();
    req_rows = new ArrayList<Integer>();
    if( activ_row < 0 )
    {
      return;
    }
    synchronized( datalist )
    {
      int activ_id = datalist.get( activ_row ).getId();
      logger.finest( "Update renderer lists" );
      // Row indexes, not ids, are collected. prereq_rows gets rows whose id is in the active
      // agent's dependencies; req_rows gets rows that depend on the active agent.
      for( int idx = 0; idx < datalist.size(); idx++ )
      {
        AgentData agent = datalist.get( idx );
        
        //get row for activ prereqs
        for( int id : datalist.get( activ_row ).getDependencys() )
        {
          if( agent.getId() == id )
          {
            prereq_rows.add( idx );
          }
        }
        // get row for activ requires
        if( datalist.get( idx ).getDependencys().contains( activ_id ))
        {
          req_rows.add( idx );
        }
      }
    }
    logger.finest( "Update renderer lists done" );
  }
  
  /**
   * Row List for necessary AgentData, this data rows required for activ AgentData.
   * @return List of Rows to AgentData
   */
  public List<Integer> getPrereqRowList() 
  {
    return prereq_rows;
  }
  
  /**
   * Row List for depends AgentData, this data rows require activ AgentData.
   * @return List of Rows to AgentData
   */
  public List<Integer> getReqRowList() 
  {
    return req_rows;
  }
  
  /**
   * Row List for missing dependency for Agendata.
   * @return List of Rows to AgentData
   */
  public List<Integer> getMissingRows()
  {
    return missing_rows;
  }

  
  /**
   * Get list with all selected AgentData.
   * @return
   */
  public List<AgentData> getSelected()
  {
    List<AgentData> selected = new ArrayList<AgentData>();
    synchronized( datalist )
    {
      for( AgentData agent :datalist )
      {
        if( agent.isSelect() )
        {
          selected.add( agent );
        }
      }
    }
    return selected;
  }
  
  /**
   * Clear all data from intern list
   */
  public void clear()
  {
    synchronized( datalist )
    {
      datalist = new ArrayList<AgentData>();
      setActiv( -1 );
    }
    nextid = 1;
    fireTableDataChanged();
  }
  
  /**
   * Sort the intern List
   */
  public void sortData()
  {
    logger.fine( "Sort Data" );
    synchronized( datalist )
    {
      // Sorting moves rows, so the row-based missing list is rebuilt right after, while the lock
      // is still held.
      Collections.sort( datalist );
      recalcDepedencies();
    }
    fireTableDataChanged();
  }
  
  /**
   * Recalculate the dependencys for all entrys in data list.
   * Push dependency id to "set of dependency id's" of all
   * agent where require such dependencys. 
   */
  private void recalcDepedencies()
  {
    logger.fine( "Recalculate Dependencys" );
    missing_rows = new ArrayList<Integer>();
    // Runs with datalist locked by sortData. Each prerequisite is checked against every agent, the
    // agent itself included, and the id of every match is added.
    for( int idx = 0; idx < datalist.size(); idx++ )
    {
      AgentData agent = datalist.get( idx );
      logger.finer( "Inspect: " + agent.toString() );
      List<Prereq> prereqs = agent.getPrereqList();
      for( Prereq prereq : prereqs )
      {
        boolean isfound = false;
        for( AgentData other : datalist )
        {
          if( other.isPrereq( prereq ))
          {
            logger.finer( "Add agent " + other.toString() );
            agent.addDependecy( other.getId() );
            isfound = true;
          }
        }
        if( ! isfound )
        {
          agent.setAllPrereqOK( false );
          // A row is added once per unresolved prerequisite, so it can appear more than once.
          missing_rows.add( idx );
          String msg = "Missing Dependency for Agent: " + agent.toString() + ". Can't resolve " + prereq.toString() + " in depot";
          logger.warning( msg );
          StartGui.getSingelton().console( msg );
        }
        else if( ! missing_rows.contains( idx ))
        {
          agent.setAllPrereqOK( true );
        }
      }
    }
  }
  
  /**
   * Search for duplicate and smaller Version number and mark it for delete
   */
  public void serachduplicate()
  {
    synchronized( datalist )
    {
      for( AgentData agent : datalist )
      {
        logger.finer( "Inspect: " + agent.toString() );
        for( AgentData other : datalist )
        {
          // For each pair that is equal and where agent sorts lower, the lower one is selected.
          // The highest of an equal group is never selected here, and earlier selections are kept.
          if( agent.equals( other ) && agent.compareTo( other ) < 0 )
          {
            logger.finer( "Agent is smaller then " + other );
            agent.setSelect( true );
          }
        }
      }
    }
    fireTableDataChanged();
  }
}
