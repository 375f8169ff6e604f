package com.lc.ibps.socket.biz.repository;

import com.lc.ibps.api.base.query.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIPageResult;
import com.lc.ibps.cloud.entity.APIRequest;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * SOCKET记录表的读写，通知消息与文件消息共用。
 */
public abstract class SocketRecordRepository<P, V extends P> {

	@Resource
	private JdbcTemplate jdbcTemplate;
	private final String table;
	private final Class<P> poClass;
	private final Class<V> voClass;
	/**
	 * Maps column name to bean property, in constructor order. It is also the allow-list of
	 * columns that may be used as filters.
	 */
	private final Map<String, String> columns = new LinkedHashMap<>();

	protected SocketRecordRepository(String table, Class<P> poClass, Class<V> voClass, String... columnProperties) {
		this.table = table;
		this.poClass = poClass;
		this.voClass = voClass;
		// Arguments come as column, property pairs. An odd count fails on the last index.
		for (int i = 0; i < columnProperties.length; i += 2) {
			columns.put(columnProperties[i], columnProperties[i + 1]);
		}
	}

	public P get(String id) {
		return first("where ID_ = ?", id);
	}

	/**
	 * Returns the newest rows first.
	 */
	public List<P> query(QueryFilter queryFilter) {
		return page(poClass, queryFilter, " desc");
	}

	/**
	 * Returns the oldest rows first, as on a timeline.
	 */
	public List<V> query4Timeline(QueryFilter queryFilter) {
		return page(voClass, queryFilter, " asc");
	}

	public void insert(P po) {
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(po);
		// The columns and their values are read in the same map order, so each placeholder lines
		// up with its column.
		jdbcTemplate.update(StringUtil.build("insert into ", table, " (", String.join(", ", columns.keySet()), ") values (",
				String.join(", ", Collections.nCopies(columns.size(), "?")), ")"), values(bean, columns.keySet()).toArray());
	}

	public void update(P po) {
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(po);
		// ID_ and null properties are left out, so an update never clears a column.
		List<String> set = columns.keySet().stream()
				.filter(column -> !"ID_".equals(column) && bean.getPropertyValue(columns.get(column)) != null)
				.collect(Collectors.toList());
		List<Object> args = values(bean, set);
		// The id goes last to match the trailing ID_ = ? placeholder.
		args.add(bean.getPropertyValue("id"));
		jdbcTemplate.update(StringUtil.build("update ", table, " set ", String.join(" = ?, ", set), " = ? where ID_ = ?"), args.toArray());
	}

	public void delete(String... ids) {
		jdbcTemplate.update(StringUtil.build("delete from ", table, " where ID_ in (",
				String.join(", ", Collections.nCopies(ids.length, "?")), ")"), (Object[]) ids);
	}

	/**
	 * The where clause must not carry its own limit. Returns null when no row matches.
	 */
	protected P first(String where, Object... args) {
		List<P> rows = select(poClass, StringUtil.build(where, " limit 1"), args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private <T> List<T> page(Class<T> type, QueryFilter queryFilter, String order) {
		StringBuilder where = new StringBuilder("where 1 = 1");
		List<Object> args = new ArrayList<>();
		for (QueryFilter.QueryField field : queryFilter.getFields()) {
			// Only known column names may be filter fields, because the name is written into the
			// SQL text.
			if (!columns.containsKey(field.getName())) {
				throw new IllegalArgumentException(StringUtil.build("查询字段不存在：", field.getName()));
			}
			where.append(" and ").append(field.getName()).append(' ').append(field.getOp().getOp()).append(" ?");
			args.add(field.getValue());
		}
		// The count runs before the paging arguments are added, so it sees only the filter values.
		Integer total = jdbcTemplate.queryForObject(StringUtil.build("select count(*) from ", table, " ", where), Integer.class, args.toArray());
		APIRequest.RequestPage page = queryFilter.getPage();
		args.add(page.getLimit());
		// pageNo is one-based. For example, pageNo 3 with limit 20 gives offset 40.
		args.add((page.getPageNo() - 1) * page.getLimit());
		// ID_ breaks ties between rows with the same CREATE_TIME_, which keeps the order stable
		// across pages.
		List<T> rows = select(type, StringUtil.build(where, " order by CREATE_TIME_", order, ", ID_", order, " limit ? offset ?"), args.toArray());
		return new PageList<>(rows, new APIPageResult(page.getPageNo(), page.getLimit(), total));
	}

	private <T> List<T> select(Class<T> type, String tail, Object... args) {
		return jdbcTemplate.query(StringUtil.build("select * from ", table, " ", tail), (ResultSet rs, int i) -> {
			// Every mapped column must be present in the result set. Values are set on the bean by
			// property name.
			BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(BeanUtils.instantiateClass(type));
			for (Map.Entry<String, String> column : columns.entrySet()) {
				bean.setPropertyValue(column.getValue(), rs.getObject(column.getKey()));
			}
			return type.cast(bean.getWrappedInstance());
		}, args);
	}

	private List<Object> values(BeanWrapper bean, Iterable<String> columnNames) {
		List<Object> values = new ArrayList<>();
		columnNames.forEach(column -> values.add(bean.getPropertyValue(columns.get(column))));
		return values;
	}
}
