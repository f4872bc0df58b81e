/*
 * Tests BaseRepository queries against three rows saved once: G1 green tea, type 01, price 10; G2
 * black tea, type 01, price 20; G3 coffee, type null, price 30. All tests share one EntityManager
 * and repository built through the ToolsExample helpers. Only updatesBySqlAndHql writes, and it
 * rolls back, so the tests do not depend on their order. The helper ids turns entities, map rows
 * and array rows into one comma-joined string of ids, so every result can be compared as text.
 */
package com.pelvotia.jkd.gift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvotia.jkd.gift.ToolsExample.GoodsRepository;
import com.pelvotia.jkd.gift.entity.GoodsInfo;
import com.pelvotia.jkd.tools.entity.filter.QueryFilter;
import com.pelvotia.jkd.tools.entity.filter.QueryFilter.MatchType;
import com.pelvotia.jkd.tools.entity.filter.page.OrderBy;
import com.pelvotia.jkd.tools.entity.filter.page.Page;
import com.pelvotia.jkd.tools.entity.filter.page.PageRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GoodsRepositoryTest {
    /**
     * Sorting by goodsId ascending gives results with more than one row a fixed order, so they can
     * be compared as strings.
     */
    private static final Map<String, OrderBy> BY_ID = Map.of("goodsId", OrderBy.ASC);

    private static EntityManager entityManager;
    private static GoodsRepository repository;

    @BeforeAll
    static void saveGoods() {
        entityManager = ToolsExample.createEntityManagerFactory().createEntityManager();
        repository = ToolsExample.createRepository(entityManager);
        entityManager.getTransaction().begin();
        repository.save(ToolsExample.goods("G1", "green tea", "01", 10));
        repository.save(ToolsExample.goods("G2", "black tea", "01", 20));
        // G3 is the only row with a null goodsType, which the NULL and NNULL cases and
        // findSingleByFilter depend on.
        repository.save(ToolsExample.goods("G3", "coffee", null, 30));
        entityManager.getTransaction().commit();
    }

    /**
     * An entity gives its goodsId, and a map row gives its "GOODSID" entry, since H2 reports
     * unquoted column labels in upper case. Any other row is cast to Object[] and gives its first
     * column. An empty list gives "".
     */
    private static String ids(List<?> rows) {
        return rows.stream().map(row -> row instanceof GoodsInfo ? ((GoodsInfo) row).getGoodsId()
                : row instanceof Map ? ((Map<?, ?>) row).get("GOODSID").toString() : ((Object[]) row)[0].toString())
                .collect(Collectors.joining(","));
    }

    /**
     * Formats a page as pageNo/pageSize/totalItem:ids, for example "2/1/2:G3".
     */
    private static String page(Page<?> page) {
        return page.getPageNo() + "/" + page.getPageSize() + "/" + page.getTotalItem() + ":" + ids(page.getList());
    }

    private static List<QueryFilter> filter(String propertyName, MatchType matchType, Object matchValue) {
        return List.of(new QueryFilter(propertyName, matchType, matchValue));
    }

    @Test
    void eachMatchTypeSelectsItsRows() {
        // Each case holds property, match type, value and expected ids. For example, NE 20 leaves
        // G1 and G3, LE 20 gives G1 and G2, OREQ splits "G1,G3" on the comma, and NULL and NNULL
        // ignore the null value.
        Object[][] cases = {
            {"price", MatchType.EQ, 20, "G2"}, {"price", MatchType.NE, 20, "G1,G3"},
            {"goodsName", MatchType.LIKE, "tea", "G1,G2"}, {"goodsName", MatchType.LLIKE, "green", "G1"},
            {"goodsName", MatchType.RLIKE, "fee", "G3"}, {"price", MatchType.LT, 20, "G1"},
            {"price", MatchType.LE, 20, "G1,G2"}, {"price", MatchType.GT, 20, "G3"}, {"price", MatchType.GE, 20, "G2,G3"},
            {"goodsId", MatchType.OREQ, "G1,G3", "G1,G3"}, {"goodsType", MatchType.NULL, null, "G3"},
            {"goodsType", MatchType.NNULL, null, "G1,G2"}};
        for (Object[] c : cases) {
            // The match type is the assertion message, so a failure names its case.
            assertEquals(c[3], ids(repository.findByFilter(filter((String) c[0], (MatchType) c[1], c[2]), BY_ID)), c[1].toString());
        }
    }

    @Test
    void findsEntities() {
        List<QueryFilter> filters = Arrays.asList(new QueryFilter("goodsName", MatchType.LIKE, "tea"),
                new QueryFilter("price", MatchType.GE, 10));
        // The filters are combined so that both must hold: "tea" excludes coffee, leaving G1 and
        // G2. If either filter alone were enough, all three rows would match.
        assertEquals("G1,G2", ids(repository.findByFilter(filters, BY_ID)));
        // Sorting by price DESC puts G2 (20) before G1 (10).
        assertEquals("G2,G1", ids(repository.findByFilter(filters, Map.of("price", OrderBy.DESC))));
        // With no order map, only the count is checked.
        assertEquals(2, repository.findByFilter(filters).size());
        assertEquals("G3", repository.findSingleByFilter(filter("goodsType", MatchType.NULL, null)).getGoodsId());
        // Every entry of the map must equal its property, so only G2 matches both the name and
        // price 20.
        assertEquals("G2", ids(repository.findByPropertyMap(Map.of("goodsName", "black tea", "price", 20))));
        // HQL names the entity GoodsInfo and its properties, not the table.
        assertEquals("G3", ids(repository.findByFilterHql("from GoodsInfo where price > 20")));
        // An aggregate query returns one Object[]: min 10, max 30.
        assertEquals("[10, 30]", Arrays.toString(repository.findSingleByHql("select min(price), max(price) from GoodsInfo")));
    }

    @Test
    void pagesEntities() {
        List<QueryFilter> filters = filter("price", MatchType.GE, 20);
        // Of the matches G2 and G3, sorted by id, skipping one row leaves G3, reported as page 2
        // of size 1 with 2 in all.
        assertEquals("2/1/2:G3", page(repository.findPageByFilter(filters, new PageRequest(1, 1), BY_ID)));
        // Without an order, the second row may be either G2 or G3, so a pattern is matched.
        assertTrue(page(repository.findPageByFilter(filters, new PageRequest(1, 1))).matches("2/1/2:G[23]"));
    }

    @Test
    void queriesNativeSql() {
        // Native SQL uses the table name, and the positional ? is bound from the trailing varargs.
        String sql = "select goodsId, goodsName from xd_gift_goods_info where price > ? order by goodsId";
        // price > 10 keeps G2 and G3, returned as Object[] rows.
        assertEquals("G2,G3", ids(repository.findByFilterSql(sql, 10)));
        assertEquals("G2,G3", ids(repository.findMapBySQL(sql, 10)));
        // With 20 bound, only coffee is left, read through the upper-case key GOODSNAME.
        assertEquals("coffee", repository.findSingleMapBySQL(sql, 20).get("GOODSNAME"));
        // count 3 and sum 10 + 20 + 30 = 60.
        assertEquals("[3, 60]", Arrays.toString(repository.findSingleBySql("select count(*), sum(price) from xd_gift_goods_info")));
    }

    @Test
    void pagesNativeSql() {
        String sql = "select goodsId, goodsName from xd_gift_goods_info where price > ? order by goodsId";
        String named = "select goodsId, goodsName from xd_gift_goods_info where price > :price order by goodsId";
        Map<String, Object> params = Map.of("price", 10);
        assertEquals("2/1/2:G3", page(repository.findPageByFilterSql(sql, new PageRequest(1, 1), 10)));
        // A named :price bound from a map gives the same page as the positional form.
        assertEquals("2/1/2:G3", page(repository.findPageByFilterSql(named, new PageRequest(1, 1), params)));
        // PageRequest(0, 1) skips nothing, so the first row, G2, is reported as page 1.
        assertEquals("1/1/2:G2", page(repository.findPageMapBySQL(sql, new PageRequest(0, 1), 10)));
        assertEquals("1/1/2:G2", page(repository.findPageMapBySQL(named, new PageRequest(0, 1), params)));
        // Page 1 of size 2 skips two of the three rows, leaving G3.
        assertEquals("2/2/3:G3", page(repository.findPageBySql("select * from xd_gift_goods_info order by goodsId", new PageRequest(1, 2))));
    }

    @Test
    void updatesBySqlAndHql() {
        // The update statements need an open transaction, and the rollback in finally restores all
        // three rows for the other tests.
        entityManager.getTransaction().begin();
        try {
            // price < 30 matches G1 and G2, so 2 rows change.
            assertEquals(2, repository.executeBySql("update xd_gift_goods_info set goodsState = '1' where price < 30"));
            // Only G3 still has a null goodsState, so 1 row is deleted.
            assertEquals(1, repository.executeByHql("delete from GoodsInfo where goodsState is null"));
            // The query runs in the same transaction, so it sees the uncommitted update.
            assertEquals("G1,G2", ids(repository.findByFilterSql("select goodsId, goodsState from xd_gift_goods_info where goodsState = '1' order by goodsId")));
        } finally {
            entityManager.getTransaction().rollback();
        }
    }
}
