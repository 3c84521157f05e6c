/*
 * Turns typed filter conditions and optional paging and sorting into one URL query string. Callers
 * get a field object from a static factory, call one of its comparison methods to get a Condition,
 * and pass that to and(), which appends finished "name=value" fragments to the builder's
 * queryStrings list. toQueryString() joins those fragments with "&" in the order they were added,
 * then appends the page, size and sort parameters. Each builder keeps its own fragment list and
 * date formatter.
 */
package com.dravetor.prophet.sdk.runtime;

import com.dravetor.prophet.sdk.runtime.util.StringUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class QueryBuilder {

    private static final Logger log = LoggerFactory.getLogger(QueryBuilder.class);
    //构造查询参数
    private PageRequest pageRequest;
    /**
     * Each entry is a complete "name=value" fragment whose value is already encoded, so
     * toQueryString only has to join the entries.
     */
    private List<String> queryStrings = new ArrayList<>();

    /**
     * The pattern has a literal T and no zone or milliseconds, so sub-second precision is lost. A
     * SimpleDateFormat formats in the JVM default time zone unless told otherwise.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");


    /**
     * Replaces any earlier page request. Passing null drops the paging parameters from the output.
     */
    public QueryBuilder page(PageRequest page) {
        this.pageRequest = page;
        return this;
    }

    /**
     * Same result as field(key).in(values), but it returns a raw Condition type.
     */
    public static Condition field(String key, String... values) {
        return new Condition<>(new Field(key), Op.IN, values);
    }

    public static Field field(String name) {
        return new Field(name);
    }

    public static BoolField boolField(String name) {
        return new BoolField(name);
    }

    public static DateField dateField(String key) {
        return new DateField(key);
    }

    public static TimeStampField timeStampField(String key) {
        return new TimeStampField(key);
    }

    public static ListField listField(String name) {
        return new ListField(name);
    }

    /**
     * The field's simple class name, not instanceof, picks the format. A subclass under any other
     * name reaches default, and field/op pairs not handled below (a DateField with EQ, for
     * example) add nothing. Returns this for chaining.
     */
    public <T extends NameField, V> QueryBuilder and(Condition<T, V> c) {
        String fieldType = c.field.getClass().getSimpleName();
        String fieldName = c.field.getName();
        V[] fieldValues = c.values;
        // 按字段类型的类名决定参数的拼接方式
        switch (fieldType) {
            case "Field":
                // EQ and MATCH give the same output and read only the first value. A null value is
                // written as the literal text "null".
                if (c.getOp() == Op.EQ || c.getOp() == Op.MATCH) {
                    this.queryStrings.add(String.format("%s=%s", fieldName, StringUtil.encode2UTF8(fieldValues[0] == null ? "null" : fieldValues[0].toString())));
                }
                // Each value is encoded on its own before the join, so the joining commas stay
                // unescaped and act as separators.
                if (c.op == Op.IN) {
                    List<String> values = new ArrayList<>();
                    for (V value : fieldValues) {
                        if (value == null) {
                            values.add("null");
                        } else {
                            values.add(StringUtil.encode2UTF8(value.toString()));
                        }
                    }
                    this.queryStrings.add(String.format("%s=%s", fieldName, String.join(",", values)));
                }
                break;
            case "TimeStampField":
                // The three ops only change the key suffix: Start for GT, End for LT, EQ for EQ.
                // The value is epoch milliseconds. For example, name "created" with gt() on a
                // Timestamp whose getTime() is 1000 gives key "createdStart" with the value "1000"
                // before encoding.
                Timestamp ts = (Timestamp) fieldValues[0];
                if (c.getOp() == Op.GT) {
                    this.queryStrings.add(String.format("%s=%s", fieldName + "Start", StringUtil.encode2UTF8(String.valueOf(ts.getTime()))));
                }
                if (c.getOp() == Op.LT) {
                    this.queryStrings.add(String.format("%s=%s", fieldName + "End", StringUtil.encode2UTF8(String.valueOf(ts.getTime()))));
                }
                if (c.getOp() == Op.EQ) {
                    this.queryStrings.add(String.format("%s=%s", fieldName + "EQ", StringUtil.encode2UTF8(String.valueOf(ts.getTime()))));
                }
                break;
            case "ListField":
                if (c.getOp() == Op.ANYEQ) {
                    // Each value is encoded on its own and joined with bare commas, as for IN.
                    List<String> values = new ArrayList<>();
                    for (V value : fieldValues) {
                        values.add(StringUtil.encode2UTF8(value.toString()));
                    }
                    this.queryStrings.add(String.format("%s=%s", fieldName, String.join(",", values)));
                }
                break;
            case "DateField":
                // Only GT and LT are handled, as Start and End keys. The date is formatted before
                // the op is checked.
                Date date = (Date) fieldValues[0];
                String formatStr = dateFormat.format(date);
                if (c.getOp() == Op.GT) {
                    this.queryStrings.add(String.format("%s=%s", fieldName + "Start", StringUtil.encode2UTF8(formatStr)));
                }
                if (c.getOp() == Op.LT) {
                    this.queryStrings.add(String.format("%s=%s", fieldName + "End", StringUtil.encode2UTF8(formatStr)));
                }
                break;
            case "BoolField":
                // Boolean.toString yields "true" or "false", and that string is then encoded.
                if (c.getOp() == Op.EQ) {
                    this.queryStrings.add(String.format("%s=%s", fieldName, StringUtil.encode2UTF8(fieldValues[0].toString())));
                }
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Filters come first and paging last. The "&" between them is added only when both parts are
     * non-empty. With no conditions and no page request, the result is an empty string.
     */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();

        builder.append(String.join("&", queryStrings));

        if (pageRequest != null) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(pageRequest.toQueryString());
        }

        log.debug("ToQueryString: {}", builder.toString());
        return builder.toString();
    }

    /**
     * builder支持一下切片服务
     * 1.分页
     * 2.排序
     */

    @NoArgsConstructor
    public static class PageRequest {
        /**
         * page and size are written out as given, with no range checks.
         */
        private int page;
        private int size;
        private List<Order> orders;

        private PageRequest(int page, int size) {
            this.page = page;
            this.size = size;
        }

        /**
         * A null array leaves orders null, which toQueryString treats as "no sorting".
         * Arrays.asList gives a fixed-size list.
         */
        private PageRequest(int page, int size, Order... orders) {
            this.page = page;
            this.size = size;
            if (orders != null) {
                this.orders = Arrays.asList(orders);
            }
        }

        /**
         * The null is taken as the whole varargs array, not as one null element, so orders stays
         * null.
         */
        public static PageRequest of(int page, int size) {
            return of(page, size, null);
        }

        public static PageRequest of(int page, int size, Order... orders) {
            return new PageRequest(page, size, orders);
        }

        /**
         * Example: of(0, 20, Order.of("name", Direction.Desc)) gives
         * "page=0&size=20&sort=name,desc". Orders with an empty field are skipped, and an empty
         * direction omits the ",dir" part. Several orders produce repeated sort parameters in the
         * order given. Sort values are not encoded.
         */
        public String toQueryString() {
            StringBuilder builder = new StringBuilder();
            builder.append("page=").append(page);
            builder.append("&size=").append(size);

            if (orders != null && orders.size() > 0) {
                for (Order order : orders) {
                    if (!StringUtils.isEmpty(order.filed)) {
                        builder.append("&sort=").append(order.filed);

                        if (!StringUtils.isEmpty(order.direction)) {
                            builder.append(",").append(order.direction);
                        }
                    }
                }
            }
            return builder.toString();
        }
    }

    /**
     * String constants meant to be passed as the direction argument of Order.of.
     */
    public static class Direction {
        public static final String Desc = "desc";
        public static final String Asc = "asc";
    }


    /**
     * PageRequest reads the filed and direction fields directly.
     */
    public static class Order {
        private String filed;
        private String direction;

        public static Order of(String field, String direction) {
            return new Order(field,direction);
        }

        public Order(String field, String direction) {
            this.filed = field;
            this.direction = direction;
        }
    }

    /**
     * Whether an op produces output depends on the field type it is paired with in and().
     */
    public enum Op {
        EQ, MATCH, IN, LT, GT, ANYEQ
    }

    /**
     * and() reads the name as the query key.
     */
    @Data
    @AllArgsConstructor
    private static class NameField {
        private String name;
    }

    public static class Field extends NameField {

        public Field(String name) {
            super(name);
        }

        /**
         * eq and match build equal conditions, differing only in op, and and() writes both the
         * same way.
         */
        public Condition<Field, String> eq(String value) {
            return new Condition<>(this, Op.EQ, value);
        }

        public Condition<Field, String> match(String matchString) {
            return new Condition<>(this, Op.MATCH, matchString);
        }

        public Condition<Field, String> in(String... values) {
            return new Condition<>(this, Op.IN, values);
        }

    }

    public static class BoolField extends NameField {
        public BoolField(String name) {
            super(name);
        }

        /**
         * Builds an EQ condition. It is the only op and() handles for BoolField.
         */
        public Condition<BoolField, Boolean> and(boolean bool) {
            return new Condition<>(this, Op.EQ, bool);
        }
    }


    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class DateField extends NameField {
        public DateField(String name) {
            super(name);
        }

        /**
         * LT becomes the "End" key and GT the "Start" key once and() formats the date.
         */
        public Condition<DateField, Date> lt(Date date) {
            return new Condition<>(this, Op.LT, date);
        }

        public Condition<DateField, Date> gt(Date date) {
            return new Condition<>(this, Op.GT, date);
        }
    }

    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class TimeStampField extends NameField {
        public TimeStampField(String name) {
            super(name);
        }

        /**
         * eq is the only EQ op among the typed date fields; DateField has none.
         */
        public Condition<TimeStampField, Timestamp> lt(Timestamp ts) {
            return new Condition<>(this, Op.LT, ts);
        }

        public Condition<TimeStampField, Timestamp> gt(Timestamp ts) {
            return new Condition<>(this, Op.GT, ts);
        }

        public Condition<TimeStampField, Timestamp> eq(Timestamp ts) {
            return new Condition<>(this, Op.EQ, ts);
        }

    }

    public static class ListField extends NameField {

        public ListField(String name) {
            super(name);
        }

        /**
         * and() writes the values comma-joined under the bare field name.
         */
        public Condition<ListField, String> anyEq(String... values) {
            return new Condition<>(this, Op.ANYEQ, values);
        }
    }

    /**
     * values keeps the varargs array. Single-value ops read index 0, while IN and ANYEQ walk the
     * whole array.
     */
    @Data
    public static class Condition<T extends NameField, V> {
        private Op op;
        private T field;

        /**
         * SafeVarargs suppresses the generic-array warning for callers passing V values.
         */
        @SafeVarargs
        public Condition(T field, Op op, V... values) {
            this.op = op;
            this.field = field;
            this.values = values;
        }

        private V[] values;
    }
}
