/*
 * Fixed MDX text for dashboard views over cubes of running processes and entities, completed
 * processes, running tasks and completed tasks. Each query puts one measure crossed with the
 * children of a date or status level on the columns. It puts process, priority, task or pool
 * members on the rows. The FROM clause names its cube only as [@param0]. NON EMPTY drops row and
 * column tuples that hold no data. CUBE_PR_EN_EJ_VIEW1_MDX and CUBE_PR_COMP_VIEW1_MDX have
 * identical text.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMdxQueryVo;

public class MdxQueryVo extends AbstractMdxQueryVo {

	private static final long serialVersionUID = -9132641898865711711L;

	/** Consultas mdx que se usan en el dashboard */
	// Consultas del cubo de procesos y entidades
	public static final String CUBE_PR_EN_EJ_VIEW1_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Start Date.Dates].[All Dates].Children}) ON COLUMNS, NON EMPTY {[Process.Process].[All Process].Children} ON ROWS from [@param0]";
	public static final String CUBE_PR_EN_EJ_VIEW3_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Process Delay].[All Status].Children}) ON COLUMNS, NON EMPTY {[Process.Process].[All Process].Children} ON ROWS from [@param0]";
	/**
	 * Same columns as VIEW3, but the rows are process priorities instead of processes, so it
	 * counts processes per priority and delay status.
	 */
	public static final String CUBE_PR_EN_EJ_VIEW4_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Process Delay].[All Status].Children}) ON COLUMNS, NON EMPTY {[Process Priority].[All Priority].Children} ON ROWS from [@param0]";
	// Consultas del cubo de procesos completado
	public static final String CUBE_PR_COMP_VIEW1_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[Start Date.Dates].[All Dates].Children}) ON COLUMNS, NON EMPTY {[Process.Process].[All Process].Children} ON ROWS from [@param0]";
	public static final String CUBE_PR_COMP_VIEW2_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[End Date.Dates].[All Dates].Children}) ON COLUMNS, NON EMPTY {[Process Priority].[All Priority].Children} ON ROWS from [@param0]";
	public static final String CUBE_PR_COMP_VIEW4_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalProcesses]}, {[End Date.Dates].[All Dates].Children}) ON COLUMNS, NON EMPTY {[Process Delay].[All Status].Children} ON ROWS from [@param0]";
	/**
	 * Averages AverageExecutionTime per start date instead of counting processes.
	 */
	public static final String CUBE_PR_COMP_VIEW5_MDX = "select NON EMPTY Crossjoin({[Measures].[AverageExecutionTime]}, {[Start Date.Dates].[All Dates].Children}) ON COLUMNS, NON EMPTY {[Process.Process].[All Process].Children} ON ROWS from [@param0]";
	// Consultas del cubo de tareas
	public static final String CUBE_PR_TSK_EJ_VIEW1_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, {[Process Start.Dates].[All Dates].Children}) ON COLUMNS, NON EMPTY Crossjoin({[Process.Process].[All Process].Children}, {[Task.Task].[All Task].Children}) ON ROWS from [@param0]";
	/**
	 * Rows cross every process with every task: 4 processes and 10 tasks give 40 candidate rows,
	 * and NON EMPTY keeps only those that have a value.
	 */
	public static final String CUBE_PR_TSK_EJ_VIEW2_MDX = "select NON EMPTY Crossjoin({[Measures].[AverageExecutionHours]},{[Process Start.Dates].[All Dates].Children}) ON COLUMNS,NON EMPTY Crossjoin({[Process.Process].[All Process].Children},{[Task.Task].[All Task].Children}) ON ROWS from [@param0]";
	public static final String CUBE_PR_TSK_EJ_VIEW3_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, {[Task Start.Dates].[All Dates].Children}) ON COLUMNS, NON EMPTY Crossjoin({[Process Priority].[All Priority].Children}, {[Task Delay].[All Status].Children}) ON ROWS from [@param0]";
	public static final String CUBE_PR_TSK_EJ_VIEW5_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, {[Task Start.Dates].[All Dates].Children}) ON COLUMNS, NON EMPTY Crossjoin({[Task Status].[All Status].Children}, {[Process Priority].[All Priority].Children}) ON ROWS from [@param0]";
	// Consultas del cubo de tareas completadas
	public static final String CUBE_PR_TSK_COMP_VIEW1_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, {[Task End.Dates].[All Dates], [Task End.Dates].[All Dates].Children}) ON COLUMNS, NON EMPTY Crossjoin({[Process.Process].[All Process].Children}, {[Task.Task].[All Task]}) ON ROWS from [@param0]";
	/**
	 * Columns nest two crossjoins: the All Dates member plus each of its children, crossed with
	 * every delay status. So 2 end dates and 3 statuses give (1 + 2) × 3 = 9 column tuples before
	 * NON EMPTY. Rows use the All Task member, so tasks are summed per process.
	 */
	public static final String CUBE_PR_TSK_COMP_VIEW4_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, Crossjoin({[Task End.Dates].[All Dates], [Task End.Dates].[All Dates].Children},{[Task Delay].[All Status].Children})) ON COLUMNS, NON EMPTY Crossjoin({[Process.Process].[All Process].Children}, {[Task.Task].[All Task]}) ON ROWS from [@param0]";
	/**
	 * Rows cross each task pool with each task delay status, counting tasks with an All Dates
	 * total column beside each end date.
	 */
	public static final String CUBE_PR_TSK_COMP_VIEW5_MDX = "select NON EMPTY Crossjoin({[Measures].[TotalTasks]}, {[Task End.Dates].[All Dates], [Task End.Dates].[All Dates].Children}) ON COLUMNS, NON EMPTY Crossjoin({[Task Pool.Task Pool].[All Pools].Children}, {[Task Delay].[All Status].Children}) ON ROWS from [@param0]";
}
