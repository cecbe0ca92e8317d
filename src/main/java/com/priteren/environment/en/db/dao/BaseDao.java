package com.priteren.environment.en.db.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Rows of one model class in the app's local database.
 */
public interface BaseDao<T, ID> {

    void save(T model) throws SQLException;

    /** The rows whose column equals value, in the order they were saved. */
    List<T> query(String column, Object value) throws SQLException;

    /** Deletes the rows where each column equals the value at the same index. */
    void delete(String[] columns, Object[] values) throws SQLException;
}
