/*
 * Provides a Swing panel for editing a transition condition as rows of a six-column table (logical
 * operator, open braces, datafield, comparator, value, close braces) backed by a ten-row data
 * matrix. Each column gets its own combo-box editor; the comparator and value editors read the
 * row's datafield and offer only what its type allows. A model listener resets or pre-fills a row
 * when its datafield changes. setExpression parses a condition string into the rows, getExpression
 * rebuilds the string through Transition, and checkExpression validates the rows before use.
 */
package org.ow2.proed.chi.panels;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDateTimeChooser;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

public class ConditionsPanel extends ProEdPanel {

    private static final long serialVersionUID = 8984589881529341660L;

    /**
     * Blank entry appended to the datafield list; choosing it blanks the row. The editors and
     * checkExpression compare it by reference while the model listener uses equals, so unused
     * cells must hold this exact constant (or null).
     */
    public static final String NULL_ELEMENT = " ";

    /**
     * Prefix of the property keys: "Conditions.Field" holds space-separated field names, each used
     * to build a "Conditions.<name>.Text" column header key.
     */
    private static final String CST_CONDITIONS = "Conditions";

    /**
     * Column indices; they must follow the order of the title array built in the constructor and
     * of the data matrix.
     */
    public static final int OPERATOR_COLUMN = 0;
    public static final int OPEN_BRACE_COLUMN = 1;
    public static final int DATAFIELD_COLUMN = 2;
    public static final int COMPARATOR_COLUMN = 3;
    public static final int VALUE_COLUMN = 4;
    public static final int CLOSE_BRACE_COLUMN = 5;

    /**
     * Map of valid comparators for each datafield type
     */
    public static final Map<Datafield.Type, Transition.Comparator[]> validComparators;

    static {
        // Booleans and enumerations only support equality tests, so they get just EQUAL and
        // NOT_EQUAL.
        final Transition.Comparator[] comparability = {
            Transition.Comparator.EQUAL, Transition.Comparator.NOT_EQUAL
        };
        // Every other listed type, DATETIME included, accepts every comparator Transition defines.
        final Transition.Comparator[] fullComparator = Transition.Comparator.values();
        // The comparator editor loops over the array found here; a type without an entry makes
        // that loop fail inside its catch, leaving the combo empty.
        validComparators = new HashMap<Datafield.Type, Transition.Comparator[]>();
        validComparators.put(Datafield.Type.STRING , fullComparator);
        validComparators.put(Datafield.Type.FLOAT , fullComparator);
        validComparators.put(Datafield.Type.INTEGER , fullComparator);
        validComparators.put(Datafield.Type.BOOLEAN , comparability);
        validComparators.put(Datafield.Type.DATETIME , fullComparator);
        validComparators.put(Datafield.Type.ENUM , comparability);
    }

    /**
     * Kept so setExpression can look up datafields by name in the current workflow.
     */
    private final MainFrame owner;

    private ProEdJTable tableConditions;
    protected JComboBox listOfDatafields;
    protected JComboBox listOfOperator;

    /**
     * Replaced by the value editor each time it builds a component for a row that has a datafield;
     * only ENUM rows fill it.
     */
    protected List<String> listOfValues;

    /**
     * Activity whose properties are offered next to the project datafields and resolved again when
     * an expression is loaded.
     */
    private final ProcessActivity activitySource;

    /**
     * Choices of the operator column; toString shows localized text, so the combo displays
     * translated labels while holding the constants.
     */
    private static enum Operator {

        NONE,
        AND,
        OR;

        @Override
        public String toString() {
            // The constant name itself is the property key, e.g. "AND" or "OR"; a missing key
            // gives an empty label plus a warning.
            String str = PropertiesManager.getProperty(name());
            if (str == null) {
                Trace.warning(getClass(), "toString", "Can't find property for key: " + name());
                str = "";
            }
            return str;
        }

    }

    private ProEdJComboBox[] comboBoxes = new ProEdJComboBox[10];

    /**
     * Creates the conditions panel
     * 
     * @param mainFrame
     *            owner of this panel
     * @param nbConditions
     *            not used
     * @param activitySource
     *            activity whose properties can be used in the conditions
     */
    public ConditionsPanel(final MainFrame mainFrame , final int nbConditions , final ProcessActivity activitySource) {
        // nbConditions is ignored: the matrix size is fixed below.
        owner = mainFrame;
        this.activitySource = activitySource;
        try {
            setLayout(new GridBagLayout());
            // At least four field names are required, since indices 0 to 3 are read; fewer throws,
            // is logged by the outer catch, and leaves the panel without a table.
            final String[] tabText = Utils.tokenize(PropertiesManager.getProperty(CST_CONDITIONS + ".Field") , " ");
            // The two brace columns get literal "(" and ")" headers instead of looked-up text.
            final String[] title = new String[] {
                PropertiesManager.getProperty(CST_CONDITIONS + "." + tabText[0] + ".Text") ,
                "(" ,
                PropertiesManager.getProperty(CST_CONDITIONS + "." + tabText[1] + ".Text") ,
                PropertiesManager.getProperty(CST_CONDITIONS + "." + tabText[2] + ".Text") ,
                PropertiesManager.getProperty(CST_CONDITIONS + "." + tabText[3] + ".Text") ,
                ")"
            };

            // Initialization of the data matrix
            final Object[][] data = new Object[10][6];

            // Internal table model
            final ProEdTableModel model = new ProEdTableModel(title , data , true);

            // Every column editor installed below is attached to this table, and the comparator
            // and value editors read its datafield column.
            tableConditions = new ProEdJTable(model);
            
            final int currHeight = tableConditions.getRowHeight();
            // Rows are made five pixels taller than the default, e.g. 16 becomes 21.
            tableConditions.setRowHeight(currHeight + 5);
            
            final TableColumn columnOperator = tableConditions.getColumnModel().getColumn(OPERATOR_COLUMN);
            // Operator editor: its items are rebuilt each time editing starts, so the row index
            // can decide whether an operator is allowed at all.
            columnOperator.setCellEditor(new DefaultCellEditor(new ProEdJComboBox()) {

                private static final long serialVersionUID = -2990313054542194271L;

                @Override
                public Component getTableCellEditorComponent(final JTable table , final Object value , final boolean isSelected,
                                                             final int row , final int column) {

                    // editorComponent is the ProEdJComboBox given to the super constructor, so
                    // this cast holds.
                    final ProEdJComboBox editor = (ProEdJComboBox) editorComponent;
                    // Clearing first keeps items from piling up across successive edits of the
                    // shared combo.
                    editor.removeAllItems();
                    try {
                        // The first line has no logical operator
                        if (row != 0) {
                            // Add data to combobox
                            for (Operator operator : Operator.values()) {
                                editor.addItem(operator);
                            }
                            editor.setEnabled(true);
                        }
                        else {
                            editor.setEnabled(false);
                            editor.setEditable(false);
                        }
                    }
                    catch (final Exception e) {
                        Trace.error(getClass() , "getTableCellEditorComponent()" , e);
                    }
                    return editorComponent;
                }
            });
            columnOperator.setCellRenderer(new DefaultTableCellRenderer());

            final TableColumn columnOpen = tableConditions.getColumnModel().getColumn(OPEN_BRACE_COLUMN);
            // Open-brace editor offering zero to five parentheses, which bounds the nesting one
            // row can open.
            columnOpen.setCellEditor(new DefaultCellEditor(new ProEdJComboBox()) {

                private static final long serialVersionUID = 5083365070763949908L;

                @Override
                public Component getTableCellEditorComponent(final JTable table , final Object value ,
                                                             final boolean isSelected , final int row , final int column) {
                    final ProEdJComboBox editor = (ProEdJComboBox) editorComponent;
                    editor.removeAllItems();
                    try {
                        final String[] openbraces = {
                            "" , "(" , "((" , "(((" , "((((" , "(((((" 
                        };

                        for (final String openbrace : openbraces) {
                            editor.addItem(openbrace);
                        }
                    }
                    catch (final Exception e) {
                        Trace.error(getClass() , "getTableCellEditorComponent()" , e);
                    }
                    return editorComponent;
                }
            });
            columnOpen.setCellRenderer(new DefaultTableCellRenderer());

            // Collect all datafields of the project to provide the list of datafields
            final List<Object> availableDatafields = new ArrayList<Object>();

            // The list is built once here, so datafields or properties added later only appear
            // when a new panel is created.
            final WorkflowProcess workflowConcerned = mainFrame.getWorkflowConcerned();
            availableDatafields.addAll(workflowConcerned.getDatafieldsOfProject());
            // We consider ALSO properties of activities...
            availableDatafields.addAll(activitySource.getAllProperties());
            // Added last so the user can pick it to clear a row.
            availableDatafields.add(NULL_ELEMENT);
            final TableColumn columnField = tableConditions.getColumnModel().getColumn(DATAFIELD_COLUMN);
            // Unlike the other columns, this single combo is shared by all rows and never
            // refilled.
            final JComboBox comboField = new ProEdJComboBox(availableDatafields.toArray());
            columnField.setCellEditor(new DefaultCellEditor(comboField));
            columnField.setCellRenderer(new DefaultTableCellRenderer());

            final TableColumn columnComp = tableConditions.getColumnModel().getColumn(COMPARATOR_COLUMN);
            final JComboBox combo = new ProEdJComboBox();
            combo.setRenderer(new ProEdRenderer());
            // Comparator editor: resolves the row's datafield (directly or through a Property) and
            // offers validComparators for its type; e.g. a BOOLEAN field yields only EQUAL and
            // NOT_EQUAL. Unused rows get an empty combo.
            columnComp.setCellEditor(new DefaultCellEditor(combo) {

                private static final long serialVersionUID = -7164697670617437526L;

                @Override
                public Component getTableCellEditorComponent(final JTable table , final Object value , final boolean isSelected ,
                                                             final int row , final int column) {

                    final ProEdJComboBox editor = (ProEdJComboBox) editorComponent;
                    editor.removeAllItems();
                    try {
                        final Object datafieldObj = tableConditions.getValueAt(row , DATAFIELD_COLUMN);
                        if ((row > -1) && (datafieldObj != null) && (datafieldObj != NULL_ELEMENT)) {
                        	
                        	Datafield datafield = null;
                        	if (datafieldObj instanceof Datafield) {
                        		datafield = (Datafield) datafieldObj;
                        	}
                        	else if (datafieldObj instanceof Property) {
                        		datafield = ((Property) datafieldObj).getDatafield();
                        	}
                        	else {
                        		// A datafield cell should only ever hold a Datafield, a Property
                        		// or NULL_ELEMENT.
                        		Misc.unreachableStatement("Unknown object: " + Misc.deepToString(datafieldObj));
                        	}

                            final Transition.Comparator[] possible = validComparators.get(datafield.getType());

                            // Add data to combobox
                            for (Transition.Comparator comp : possible) {
                                editor.addItem(comp);
                            }
                        }
                    }
                    catch (final Exception e) {
                        e.printStackTrace();
                        Trace.error(getClass() , "getTableCellEditorComponent()" , e);
                    }
                    return editorComponent;
                }
            });
            // ProEdRenderer displays the stored comparator objects.
            columnComp.setCellRenderer(new ProEdRenderer());

            listOfValues = new ArrayList<String>();
            final TableColumn columnValue = tableConditions.getColumnModel().getColumn(VALUE_COLUMN);
            // The value column needs a component that depends on the datafield type (combo box or
            // date-time chooser), hence the custom editor class.
            columnValue.setCellEditor(new DatafieldValueEditor());

            columnValue.setCellRenderer(new DefaultTableCellRenderer());

            // Close brace column
            final TableColumn columnClose = tableConditions.getColumnModel().getColumn(CLOSE_BRACE_COLUMN);
            // Close-brace editor, the mirror of the open-brace one, with zero to five parentheses.
            columnClose.setCellEditor(new DefaultCellEditor(new ProEdJComboBox()) {

                private static final long serialVersionUID = -8042708536023514189L;

                @Override
                public Component getTableCellEditorComponent(final JTable table , final Object value ,
                                                             final boolean isSelected , final int row , final int column) {
                    final ProEdJComboBox editor = (ProEdJComboBox) editorComponent;
                    editor.removeAllItems();
                    try {
                        final String[] closebraces = {
                            "" , ")" , "))" , ")))" , "))))" , ")))))" 
                        };
                        for (final String closebrace : closebraces) {
                            editor.addItem(closebrace);
                        }
                    }
                    catch (final Exception e) {
                        Trace.error(getClass() , "getTableCellEditorComponent()" , e);
                    }
                    return editorComponent;
                }
            });
            columnClose.setCellRenderer(new DefaultTableCellRenderer());

            // Add a check listener when a cell value is updated directly
            final TableModelListener listener = new TableModelListener() {

                @Override
                public void tableChanged(final TableModelEvent evt) {
                    final int col = evt.getColumn();
                    // When the datafield of a line changes, initialize the other cells of that line
                    if (col == DATAFIELD_COLUMN) {
                        // The row comes from the table selection, not from the event, so a
                        // datafield change made while no row is selected is ignored.
                        if (tableConditions.getSelectedRow() > -1) {
                            final int row = tableConditions.getSelectedRow();
                            final Object dataField = tableConditions.getValueAt(row , DATAFIELD_COLUMN);
                            // An emptied datafield blanks the five other cells with NULL_ELEMENT;
                            // this also gives the brace columns one character each, which keeps
                            // checkExpression's counts balanced.
                            if ((dataField == null) || dataField.equals(NULL_ELEMENT)) {
                                // No datafield selected: blank the line
                                tableConditions.setValueAt(NULL_ELEMENT , row , OPERATOR_COLUMN);
                                tableConditions.setValueAt(NULL_ELEMENT , row , OPEN_BRACE_COLUMN);
                                tableConditions.setValueAt(NULL_ELEMENT , row , COMPARATOR_COLUMN);
                                tableConditions.setValueAt(NULL_ELEMENT , row , VALUE_COLUMN);
                                tableConditions.setValueAt(NULL_ELEMENT , row , CLOSE_BRACE_COLUMN);
                            }
                            else {
                                // We do want to get the editor to retrieve the default
                                // value (see the first combo-box of the datafield)
                                final TableCellEditor editor = tableConditions.getCellEditor(row , VALUE_COLUMN);
                                // Building the value editor component sets the editor's type and
                                // preselects the datafield's initial value, which is then copied
                                // into the cell as the row's default.
                                final Component component = editor.getTableCellEditorComponent(tableConditions , null ,
                                                                                               false , tableConditions
                                                                                                   .getSelectedRow() ,
                                                                                               VALUE_COLUMN);
                                // A null component means the row has no usable datafield or
                                // building it failed, so nothing is filled in.
                                if (component == null) {
                                    return;
                                }
                                final TableModel model = tableConditions.getModel();

                                if (component instanceof ProEdJComboBox) {
                                    final Object collectedValue = ((ProEdJComboBox) component).getSelectedItem();
                                    model.setValueAt(collectedValue , row , VALUE_COLUMN);
                                    // EQUAL is the default comparator because validComparators
                                    // allows it for every type.
                                    model.setValueAt(Transition.Comparator.EQUAL , row , COMPARATOR_COLUMN);
                                }
                                else if (component instanceof ProEdDateTimeChooser) {
                                    // A date-time value is stored in the chooser's string form
                                    // from getAll.
                                    final String timestamp = ((ProEdDateTimeChooser) component).getAll();
                                    model.setValueAt(timestamp , row , VALUE_COLUMN);
                                    model.setValueAt(Transition.Comparator.EQUAL , row , COMPARATOR_COLUMN);
                                }
                                else {
                                    Misc.unreachableStatement("Unknown component type: " + component);
                                }
                            }
                        }
                    }
                }
            };
            // Registered on the model so changes made by any editor reach it.
            tableConditions.getModel().addTableModelListener(listener);

            final ProEdJScrollPane scrollPane = new ProEdJScrollPane(tableConditions);
            scrollPane.getViewport().setBackground(new Utils().getColor());

            // Place components
            add(scrollPane , UtilComponent.componentAlignment(0 , 0 , GridBagConstraints.NORTHWEST , 0 , 0 , 0 ,
                                                              0 , 1 , 1));
        }
        catch (final Exception e) {
            // Any construction failure is only logged, which may leave the panel partly built.
            Trace.error(getClass() , "ConditionsPanel()" , e);
        }
    }

    /**
     * Return the current Expression given by this panel
     * 
     * @return the expression as a string
     */
    public String getExpression() {
        // The string is rebuilt from the current table cells, so it reflects any unfinished or
        // unchecked rows; call checkExpression first.
        return Transition.constructCondition(tableConditions);
    }

    /**
     * Fills the table from a condition such as "(a == 1 && b != 2) || c == 3": operators go to the
     * operator column of rows 1..n, and each condition between them becomes row 0, 1, 2 and so on.
     * A null or "true" expression leaves the table untouched.
     */
    public void setExpression(final String expression) {
    	
        try {
            if ((expression != null) && (!expression.equals("true"))) {
            	final WorkflowProcess workflowConcerned = owner.getWorkflowConcerned();
                // Splits on single '&' and '|' characters; StringTokenizer returns no empty
                // tokens, so "&&" and "||" each act as one separator.
                final StringTokenizer st = new StringTokenizer(expression , "&|");
                // Bud = "&&" or "||"
                final char[] stockChars = new char[expression.length()];
                final Vector<Object> bud = new Vector<Object>();
                // get the char operators which are either "&&" or "||"
                expression.getChars(0 , expression.length() , stockChars , 0);
                // Scans for "&&" and "||" pairs in order; i is advanced past the second character
                // so a pair is counted once.
                for (int i = 0; i < stockChars.length; i++) {

                    if ((stockChars[i] == '&') && (stockChars[i + 1] == '&')) {
                        bud.add("&&"); // "&&"
                        i++;
                    }
                    else if ((stockChars[i] == '|') && (stockChars[i + 1] == '|')) {
                        bud.add("||"); // "||"
                        i++;
                    }
                }
                // Starts at 1 because row 0 has no preceding operator; e.g. "a && b || c" writes
                // AND in row 1 and OR in row 2.
                int nbrCondi = 1;
                for (final Object o : bud) {
                    if (o.equals("&&")) {
                        // The localized label text is stored, not an Operator constant.
                        tableConditions.setValueAt(PropertiesManager.getProperty("AND") , nbrCondi , OPERATOR_COLUMN);
                    }
                    else if (o.equals("||")) {
                        tableConditions.setValueAt(PropertiesManager.getProperty("OR") , nbrCondi , OPERATOR_COLUMN);
                    }
                    nbrCondi++;
                }

                int cntLine = 0;
                String condition;
                while (st.hasMoreTokens()) {

                    condition = st.nextToken();
                    // Leading spaces are dropped so the open-brace check below sees the first real
                    // character.
                    while (condition.startsWith(" ")) {
                        condition = condition.substring(1 , condition.length());
                    }
                    String openbrace = "";
                    String closebrace = "";
                    // Get the brace
                    if (condition.charAt(0) == '(') {
                        // Counts leading parentheses; e.g. "((x == 1" gives openbrace "((" and
                        // leaves "x == 1".
                        for (int i = 0; condition.charAt(i) == '('; i++) {
                            openbrace = openbrace.concat("(");
                        }
                    }

                    condition = condition.substring(openbrace.length());

                    // Written even when empty, so the open-brace cell of each parsed row is
                    // overwritten.
                    tableConditions.setValueAt(openbrace , cntLine , OPEN_BRACE_COLUMN);
                    // Get the brace
                    String brace = "";
                    while (condition.endsWith(" ")) {
                        condition = condition.substring(0 , condition.length() - 1);
                    }

                    // Counts trailing ')' from the end, stopping at one directly preceded by a
                    // double quote; e.g. "x == 3))" gives "))" and leaves "x == 3". The character
                    // at index 0 is not counted by the loop.
                    if (condition.endsWith(")")) {
                        int i = condition.length() - 1;

                        // A condition that is just ")" counts as one close brace and leaves an
                        // empty condition.
                        if (i == 0 && condition.charAt(i) == ')') {
                            closebrace = closebrace.concat(")");
                        }
                        else {
                            for (; (i > 0) && (condition.charAt(i) == ')') && (condition.charAt(i - 1) != '"'); i--) {
                                closebrace = closebrace.concat(")");
                            }
                        }
                    }

                    condition = condition.substring(0 , condition.length() - closebrace.length());
                    brace = closebrace;
                    // Close parenthesis
                    if (brace.length() > 0) {
                        // The close-brace cell is only written when at least one brace was found.
                        tableConditions.setValueAt(brace , cntLine , CLOSE_BRACE_COLUMN);
                    }
                    // We need to resolve the comparator
                    if (0 != condition.length()) {
                        // Comparator
                        tableConditions.setValueAt(Transition.determineComparator(condition) , cntLine , COMPARATOR_COLUMN);
                        
                        // Datafield
                        final String datafieldName = Transition.determineField(condition);
                        // The field name is resolved against the workflow; for an activity
                        // property, the row stores the matching Property of activitySource so it
                        // matches how properties are listed in the datafield combo.
                        final Datafield datafield = workflowConcerned.getDatafieldByName(datafieldName);
                        Property property = null;
                        if (datafield.isPropertyActivity()) {
                            property = activitySource.getProperty(datafield);
                        }
                        if (property != null) {
                            tableConditions.setValueAt(property, cntLine, DATAFIELD_COLUMN);
                        }
                        else {
                            tableConditions.setValueAt(datafield, cntLine, DATAFIELD_COLUMN);
                        }

                        // Value
                        final String value = Transition.determineValue(condition);
                        // Converts the stored value to the form the user edits, which
                        // checkExpression later validates with validateHumanForm.
                        final String valueAsHumanForm = Datafield.Type.toHuman(value, datafield.getType());
                        tableConditions.setValueAt(valueAsHumanForm , cntLine , VALUE_COLUMN);
                    }
                    // One row per token, so the k-th condition lands in row k, in step with the
                    // operator rows filled above.
                    cntLine++;
                }
            }
        }
        catch (final Exception e) {
        	// Parsing stops at the first exception; rows already filled keep their values.
        	e.printStackTrace();
            Trace.error(getClass() , "setExpression(expression)" , e);
        }
    }

    /**
     * Check this panel. To be correct, it means the numbers of open and close braces match, all logical operators are
     * defined and every value fits the type of its datafield.
     * 
     * @return the reason for that check
     */
    public Reason checkExpression() {

        // Only the total numbers of brace characters are compared, not their order; e.g. "((" in
        // row 0 and ")" in row 2 give 2 against 1, hence BracketMismatch.
        String openbrace = "";
        // These two loops read exactly ten rows, the size of the data matrix.
        for (int i = 0; i < 10; i++) {
            if (tableConditions.getValueAt(i , OPEN_BRACE_COLUMN) != null) {
                openbrace = openbrace + tableConditions.getValueAt(i , OPEN_BRACE_COLUMN).toString();
            }
        }
        String closebrace = "";
        for (int i = 0; i < 10; i++) {
            if (tableConditions.getValueAt(i , CLOSE_BRACE_COLUMN) != null) {
                closebrace = closebrace + tableConditions.getValueAt(i , CLOSE_BRACE_COLUMN).toString();
            }
        }
        if (openbrace.length() != closebrace.length()) {
            return Reason.BracketMismatch;
        }

        // Check the operator and the value of every used line
        boolean firstLine = false;
        for (int i = 0; i < tableConditions.getRowCount(); i++) {
            Datafield datafield = null;
            final Object dataFieldObj = tableConditions.getValueAt(i , DATAFIELD_COLUMN);
            // A null cell or the blank NULL_ELEMENT marks an unused row.
            if ((dataFieldObj != null) && (dataFieldObj != NULL_ELEMENT)) {
                if (firstLine) {
                    final Object value = tableConditions.getValueAt(i , OPERATOR_COLUMN);
                    // An operator is necessary
                    if ((value == null) || value.equals(Operator.NONE)) {
                        return Reason.MissingLogicalOperator;
                    }

                }
                else {
                    firstLine = true;
                }

                if (dataFieldObj instanceof Datafield) {
                    datafield = (Datafield) dataFieldObj;
                }
                else if (dataFieldObj instanceof Property) {
                    datafield = ((Property) dataFieldObj).getDatafield();
                }
                else {
                    Misc.unreachableStatement("Unknown object: [" + i + ", " + DATAFIELD_COLUMN + "]:" + dataFieldObj);
                }

                final Datafield.Type type = datafield.getType();
                // The value cell is read as text and must be valid for the field's type; e.g. a
                // non-numeric value on an INTEGER field returns IllegalValue.
                final String o = tableConditions.getValueAt(i , VALUE_COLUMN).toString();
                if (!Datafield.Type.validateHumanForm(o, type)) {
                    return Reason.IllegalValue;
                }
            }
        }
        // Reached only when the braces balance and every used row passes both checks; Other is
        // never returned here.
        return Reason.Ok;
    }

    /**
     * Get the internal table
     * 
     * @return the table of conditions
     */
    public ProEdJTable getTableConditions() {
        return tableConditions;
    }

    /**
     * Value editor that reuses one combo box and one date-time chooser, handing out whichever
     * suits the row's datafield type. The type recorded while building the component decides what
     * getCellEditorValue reads, so a successful getTableCellEditorComponent must come first.
     */
    private final class DatafieldValueEditor extends AbstractCellEditor implements TableCellEditor, ActionListener, ItemListener,
            Serializable {

        private final ProEdJComboBox comboBox = new ProEdJComboBox();
        private final ProEdDateTimeChooser timeChooser = new ProEdDateTimeChooser();
        private Datafield.Type type;

        private static final long serialVersionUID = -173703555401230061L;

        public DatafieldValueEditor() {
            super();

            // Any action on either component ends editing at once, so a picked or entered value is
            // committed straight to the cell.
            comboBox.addActionListener(this);
            timeChooser.addActionListener(this);
        }

        public void actionPerformed(final ActionEvent e) {
            stopCellEditing();
        }

        public void itemStateChanged(final ItemEvent e) {
            stopCellEditing();
        }

        /**
         * The cell is not selected while the mouse is dragged.
         */
        @Override
        public boolean shouldSelectCell(final EventObject anEvent) {
            // Returning false for drag events keeps the cell from being selected while the mouse
            // moves over it.
            if (anEvent instanceof MouseEvent) {
                final MouseEvent e = (MouseEvent) anEvent;
                return e.getID() != MouseEvent.MOUSE_DRAGGED;
            }
            return true;
        }

        @Override
        public boolean stopCellEditing() {
            // For an editable combo, the text typed in its editor must become the selected item
            // before super.stopCellEditing reads getCellEditorValue, which is what
            // JComboBox.actionPerformed does.
            if (comboBox.isEditable()) {
                // Commit edited value
                comboBox.actionPerformed(new ActionEvent(this , 0 , ""));
            }
            return super.stopCellEditing();
        }

        @Override
        public Component getTableCellEditorComponent(final JTable table , final Object value , final boolean isSelected ,
                                                     final int row , final int column) {

            // The datafield is read from the panel's table rather than the table parameter, so the
            // editor only works on this panel's rows.
            final Object dataFieldObj = tableConditions.getValueAt(row , DATAFIELD_COLUMN);

            if ((row > -1) && (dataFieldObj != null) && (dataFieldObj != NULL_ELEMENT)) {
                try {
                    // listOfValues is replaced on every call, so it always reflects the last row
                    // edited.
                    listOfValues = new ArrayList<String>();
                    
                    Datafield datafield = null;
                    if (dataFieldObj instanceof Datafield) {
                        datafield = (Datafield) dataFieldObj;
                    }
                    else if (dataFieldObj instanceof Property) {
                        datafield = ((Property) dataFieldObj).getDatafield();
                    }
                    else {
                        Misc.unreachableStatement("Unknown object: " + dataFieldObj);
                    }

                    type = datafield.getType();
                    final String defaultValue = datafield.getInitialValue();
                    // The combo is shared by all rows, so it is emptied before being filled for
                    // this row's type.
                    comboBox.removeAllItems();

                    switch (type) {
                        // Enumerations show only their declared values, preselect the initial
                        // value, and cannot be typed into.
                        case ENUM: {
                            final String[] enumerationValues = datafield.getEnumerationValues();
                            if (enumerationValues != null) {
                                for (final String enumerationValue : enumerationValues) {
                                    listOfValues.add(enumerationValue);
                                }
                                for (final Object s : listOfValues.toArray()) {
                                    comboBox.addItem(s);
                                }
                            }
                            if (defaultValue != null) {
                                comboBox.setSelectedItem(defaultValue);
                            }
                            comboBox.setEditable(false);
                            return comboBox;
                        }

                        // Free-form types offer just the initial value (if any) and are made
                        // editable so the user can type any value.
                        case STRING:
                        case FLOAT:
                        case INTEGER: {
                            if (defaultValue != null) {
                                comboBox.addItem(defaultValue);
                                comboBox.setSelectedItem(defaultValue);
                            }
                            comboBox.setEditable(true);
                            return comboBox;
                        }

                        // Items are Boolean objects, so the String default is converted before it
                        // is selected.
                        case BOOLEAN: {
                            // The items are Boolean objects, so the String default is converted.
                            comboBox.addItem(Boolean.TRUE);
                            comboBox.addItem(Boolean.FALSE);
                            if (defaultValue != null) {
                                comboBox.setSelectedItem(Boolean.valueOf(defaultValue));
                            }
                            comboBox.setEditable(false);
                            return comboBox;
                        }

                        // Date-times use the chooser, primed with the initial value when present;
                        // the combo is left unchanged.
                        case DATETIME: {
                            if (defaultValue != null) {
                                timeChooser.setAll(defaultValue);
                            }
                            return timeChooser;
                        }

                        default: {
                            Misc.unreachableStatement("Unknown datafield type: " + type);
                        }
                    }
                }
                catch (final Exception e) {
                    Trace.error(getClass() , "getTableCellEditorComponent()" , e);
                }
            }
            // Null for unused rows, for failures, and for an unknown type that falls out of the
            // switch; the model listener treats null as "no default".
            return null;
        }

        @Override
        public Object getCellEditorValue() {
            // Must match the type chosen when the component was built: combo types return the
            // selected item, DATETIME the chooser's string.
            switch (type) {
                case ENUM:
                case STRING:
                case FLOAT:
                case INTEGER:
                case BOOLEAN: {
                    return comboBox.getSelectedItem();
                }

                case DATETIME: {
                    return timeChooser.getAll();
                }

                default: {
                    Misc.unreachableStatement("Unknow type: " + type);
                }
            }
            return null;
        }
    }
    
	/**
	 * All the possible error sort
	 */
	public static enum Reason {
		
		/**
		 * Open and close brace counts differ.
		 */
		BracketMismatch,
        
		Other,
        
		/**
		 * All used rows passed every check.
		 */
		Ok,
        
		/**
		 * A used row after the first has no logical operator, or has NONE.
		 */
		MissingLogicalOperator,
		
		/**
		 * A value does not fit the type of its row's datafield.
		 */
		IllegalValue;

	}
}
