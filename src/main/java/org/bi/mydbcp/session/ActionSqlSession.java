/*
 * Runs SELECT statements against a pooled data source, either mapping rows into a caller-given
 * class or handing back a raw NativeResult. Each query method first checks that the SQL is
 * non-blank. It then runs the SQL through a fresh SqlAnalysis, and only when the analysis returns
 * true does it build a fresh SqlDispose or NativeSqlDispose from the data source and the current
 * JdbcParam. Parameterised calls use the analysed text from getSql(), and single-object input also
 * passes getListParamIn(). closeNative hands a native result's connection, statement and result
 * set to a dispose for closing, and exit delegates shutdown to the data source.
 */
package org.bi.mydbcp.session;

import java.util.List;

import org.bi.mydbcp.config.JdbcParam;
import org.bi.mydbcp.core.pooled.PooledDataSource;
import org.bi.mydbcp.dispose.NativeSqlDispose;
import org.bi.mydbcp.dispose.SqlDispose;
import org.bi.mydbcp.dispose.bean.NativeResult;
import org.bi.mydbcp.dispose.iface.Dispose;
import org.bi.mydbcp.dispose.sql.SqlAnalysis;
import org.bi.mydbcp.session.iface.SqlSession;

public class ActionSqlSession implements SqlSession {

	/**
	 * Set by useDB and read by every query when it builds a dispose; null until useDB has been
	 * called.
	 */
	private JdbcParam jdbcParam = null;
	private PooledDataSource dataSource = null;

	public ActionSqlSession(PooledDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void useDB(JdbcParam jdbcParam) {
		this.jdbcParam = jdbcParam;
	}

	/**
	 * Returns null for null or blank SQL, a null paramOut, or a false analysis; otherwise it
	 * returns the dispose's list for the SQL as given, with no parameters.
	 */
	public <T> List<T> selectList(String sql, Class<T> paramOut) {
		if (sql != null && !"".equals(sql.trim()) && paramOut != null) {
			SqlAnalysis sqlAnalysis = new SqlAnalysis();
			boolean retVal = sqlAnalysis.analysis(sql);
			if (retVal) {
				Dispose dispose = new SqlDispose(dataSource, this.jdbcParam);
				return dispose.query(sql, paramOut);
			}
		}
		return null;
	}

	/**
	 * A null paramIn runs the parameterless query on the analysed SQL; otherwise the analysis's
	 * parameter list is passed to the dispose along with paramIn.
	 */
	public <T> List<T> selectList(String sql, T paramIn, Class<T> paramOut) {
		if (sql != null && !"".equals(sql.trim()) && paramOut != null) {
			SqlAnalysis sqlAnalysis = new SqlAnalysis();
			boolean retVal = sqlAnalysis.analysis(sql);
			if (retVal) {
				List<T> listResult = null;
				// The analysed text replaces the caller's SQL before either branch runs.
				sql = sqlAnalysis.getSql();
				Dispose dispose = new SqlDispose(dataSource, this.jdbcParam);
				if (paramIn == null) {
					listResult = dispose.query(sql, paramOut);
				} else {
					listResult = dispose.query(sql, sqlAnalysis.getListParamIn(), paramIn, paramOut);
				}
				return listResult;
			}
		}
		return null;
	}

	/**
	 * Same checks as the other overloads, but the positional values in paramIn go straight to the
	 * dispose without the analysis's parameter list.
	 */
	public <T> List<T> selectList(String sql, Object[] paramIn, Class<T> paramOut) {
		if (sql != null && !"".equals(sql.trim()) && paramOut != null) {
			SqlAnalysis sqlAnalysis = new SqlAnalysis();
			boolean retVal = sqlAnalysis.analysis(sql);
			if (retVal) {
				List<T> listResult = null;
				sql = sqlAnalysis.getSql();
				Dispose dispose = new SqlDispose(dataSource, this.jdbcParam);
				if (paramIn == null) {
					listResult = dispose.query(sql, paramOut);
				} else {
					listResult = dispose.query(sql, paramIn, paramOut);
				}
				return listResult;
			}
		}
		return null;
	}

	/**
	 * Runs the list query and keeps only the first element, so rows [a, b] give a; null when the
	 * list is null or empty.
	 */
	public <T> T selectOne(String sql, Class<T> paramOut) {
		if (sql != null && !"".equals(sql.trim()) && paramOut != null) {
			SqlAnalysis sqlAnalysis = new SqlAnalysis();
			boolean retVal = sqlAnalysis.analysis(sql);
			if (retVal) {
				T t = null;
				Dispose dispose = new SqlDispose(dataSource, this.jdbcParam);
				List<T> listResult = dispose.query(sql, paramOut);
				if (listResult != null && !listResult.isEmpty()) {
					t = listResult.get(0);
				}
				return t;
			}
		}
		return null;
	}

	public <T> T selectOne(String sql, T paramIn, Class<T> paramOut) {
		if (sql != null && !"".equals(sql.trim()) && paramOut != null) {
			SqlAnalysis sqlAnalysis = new SqlAnalysis();
			boolean retVal = sqlAnalysis.analysis(sql);
			if (retVal) {
				T t = null;
				List<T> listResult = null;
				sql = sqlAnalysis.getSql();
				Dispose dispose = new SqlDispose(dataSource, this.jdbcParam);
				if (paramIn == null) {
					listResult = dispose.query(sql, paramOut);
				} else {
					listResult = dispose.query(sql, sqlAnalysis.getListParamIn(), paramIn, paramOut);

				}
				if (listResult != null && !listResult.isEmpty()) {
					t = listResult.get(0);
				}
				return t;
			}
		}
		return null;
	}

	public <T> T selectOne(String sql, Object[] paramIn, Class<T> paramOut) {
		if (sql != null && !"".equals(sql.trim()) && paramOut != null) {
			SqlAnalysis sqlAnalysis = new SqlAnalysis();
			boolean retVal = sqlAnalysis.analysis(sql);
			if (retVal) {
				T t = null;
				List<T> listResult = null;
				sql = sqlAnalysis.getSql();
				Dispose dispose = new SqlDispose(dataSource, this.jdbcParam);
				if (paramIn == null) {
					listResult = dispose.query(sql, paramOut);
				} else {
					listResult = dispose.query(sql, paramIn, paramOut);
				}
				if (listResult != null && !listResult.isEmpty()) {
					t = listResult.get(0);
				}
				return t;
			}
		}
		return null;
	}

	/**
	 * Native variants skip the paramOut check and return the dispose's NativeResult rather than
	 * mapped objects.
	 */
	public NativeResult selectListNative(String sql) {
		if (sql != null && !"".equals(sql.trim())) {
			SqlAnalysis sqlAnalysis = new SqlAnalysis();
			boolean retVal = sqlAnalysis.analysis(sql);
			if (retVal) {
				Dispose dispose = new NativeSqlDispose(dataSource, this.jdbcParam);
				return dispose.query(sql);
			}
		}
		return null;
	}

	public <T> NativeResult selectListNative(String sql, T paramIn) {
		if (sql != null && !"".equals(sql.trim())) {
			SqlAnalysis sqlAnalysis = new SqlAnalysis();
			boolean retVal = sqlAnalysis.analysis(sql);
			if (retVal) {
				NativeResult nativeResult = null;
				Dispose dispose = new NativeSqlDispose(dataSource, this.jdbcParam);
				// A null paramIn runs the query with no parameters.
				if (paramIn == null) {
					nativeResult = dispose.query(sql);
				} else {
					nativeResult = dispose.query(sqlAnalysis.getSql(), sqlAnalysis.getListParamIn(), paramIn);
				}
				return nativeResult;
			}
		}
		return null;
	}

	public NativeResult selectListNative(String sql, Object[] paramIn) {
		if (sql != null && !"".equals(sql.trim())) {
			SqlAnalysis sqlAnalysis = new SqlAnalysis();
			boolean retVal = sqlAnalysis.analysis(sql);
			if (retVal) {
				NativeResult nativeResult = null;
				sql = sqlAnalysis.getSql();
				Dispose dispose = new NativeSqlDispose(dataSource, this.jdbcParam);
				if (paramIn == null) {
					nativeResult = dispose.query(sql);
				} else {
					nativeResult = dispose.query(sqlAnalysis.getSql(), paramIn);
				}
				return nativeResult;
			}
		}
		return null;
	}

	/**
	 * Builds a dispose only to reuse its closeAll; a null result does nothing. A result holding a
	 * prepared statement closes that one, otherwise its plain statement, together with the
	 * connection and result set.
	 */
	public void closeNative(NativeResult nativeResult) {
		Dispose dispose = new NativeSqlDispose(dataSource, this.jdbcParam);
		if (nativeResult != null) {
			if (nativeResult.getPreparedStatement() != null) {
				dispose.closeAll(nativeResult.getConnection(), nativeResult.getPreparedStatement(),
						nativeResult.getResultSet());
			} else {
				dispose.closeAll(nativeResult.getConnection(), nativeResult.getStatement(),
						nativeResult.getResultSet());
			}
		}
	}

	/**
	 * Calls forceCloseAll on the data source passed to the constructor, which every dispose built
	 * by this session also uses.
	 */
	public void exit() {
		dataSource.forceCloseAll();
	}

}
