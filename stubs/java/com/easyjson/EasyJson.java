/*
 * Stand-in for EasyJson (not served by any registry): the static methods the app calls
 * (core BaseEngineSupport, StorageManager, thirdparty/login/LoginHelper; velderel HomeManageActivity,
 * ShopManageActivity), handing the JSON work to Gson.
 *
 * - A field's JSON key is its @JSONField value when present, else its Java name. Static and
 *   transient fields are skipped. Numbers sent as strings and strings sent as numbers are read as
 *   Gson reads them (leniently).
 * - A value whose class carries @JSONClass (the "resultCode" models) may arrive as an object, as a
 *   list (a single-object field takes the list's first item, null when empty), or as an empty
 *   placeholder such as "", false or 0 (read as null). A list field of such a class also accepts a
 *   single object (a one-item list) or a placeholder (null).
 * - getJavaBean returns null for text that is not JSON of the asked shape. readBean throws an
 *   unchecked exception when the file cannot be read or parsed (callers then delete the file);
 *   readBeans returns null in that case. writeBean/writeBeans return false when the file cannot be
 *   written.
 */
package com.easyjson;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EasyJson {

    private static final String UTF8 = "UTF-8";

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    JSONField name = f.getAnnotation(JSONField.class);
                    return name != null && name.value().length() > 0 ? name.value() : f.getName();
                }
            })
            .registerTypeAdapterFactory(new ResultSlotFactory())
            .create();

    private EasyJson() {
    }

    public static <T> T getJavaBean(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T readBean(Class<T> clazz, File file) {
        try {
            Reader in = new InputStreamReader(new FileInputStream(file), UTF8);
            try {
                return GSON.fromJson(in, clazz);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public static boolean writeBean(Object bean, File file) {
        return write(GSON.toJson(bean), file);
    }

    public static <T> ArrayList<T> readBeans(Class<T> clazz, File file) {
        try {
            Reader in = new InputStreamReader(new FileInputStream(file), UTF8);
            try {
                @SuppressWarnings("unchecked")
                ArrayList<T> list = (ArrayList<T>) GSON.fromJson(in,
                        TypeToken.getParameterized(ArrayList.class, clazz).getType());
                return list;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean writeBeans(Collection<?> beans, File file) {
        return write(GSON.toJson(beans), file);
    }

    private static boolean write(String json, File file) {
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            Writer out = new OutputStreamWriter(new FileOutputStream(file), UTF8);
            try {
                out.write(json);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Tolerant reading of @JSONClass values and of lists of them (see the file comment). */
    private static final class ResultSlotFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<?> raw = type.getRawType();
            if (raw.isAnnotationPresent(JSONClass.class)) {
                return new SingleAdapter<T>(gson.getDelegateAdapter(this, type), gson.getDelegateAdapter(this,
                        TypeToken.getParameterized(List.class, type.getType())));
            }
            if (Collection.class.isAssignableFrom(raw) && type.getType() instanceof ParameterizedType) {
                Type item = ((ParameterizedType) type.getType()).getActualTypeArguments()[0];
                if (TypeToken.get(item).getRawType().isAnnotationPresent(JSONClass.class)) {
                    return new ListAdapter<T>(gson.getDelegateAdapter(this, type), gson.getAdapter(TypeToken.get(item)), raw);
                }
            }
            return null;
        }
    }

    private static final class SingleAdapter<T> extends TypeAdapter<T> {
        private final TypeAdapter<T> delegate;
        private final TypeAdapter<?> listAdapter;

        SingleAdapter(TypeAdapter<T> delegate, TypeAdapter<?> listAdapter) {
            this.delegate = delegate;
            this.listAdapter = listAdapter;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            delegate.write(out, value);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.BEGIN_ARRAY) {
                List<?> list = (List<?>) listAdapter.read(in);
                return list == null || list.isEmpty() ? null : (T) list.get(0);
            }
            if (token == JsonToken.STRING || token == JsonToken.BOOLEAN || token == JsonToken.NUMBER) {
                in.skipValue();
                return null;
            }
            return delegate.read(in);
        }
    }

    private static final class ListAdapter<T> extends TypeAdapter<T> {
        private final TypeAdapter<T> delegate;
        private final TypeAdapter<?> itemAdapter;
        private final Class<?> raw;

        ListAdapter(TypeAdapter<T> delegate, TypeAdapter<?> itemAdapter, Class<?> raw) {
            this.delegate = delegate;
            this.itemAdapter = itemAdapter;
            this.raw = raw;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            delegate.write(out, value);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.BEGIN_OBJECT) {
                Object item = itemAdapter.read(in);
                Collection<Object> one = raw.isAssignableFrom(ArrayList.class)
                        ? new ArrayList<Object>() : newCollection();
                one.add(item);
                return (T) one;
            }
            if (token == JsonToken.STRING || token == JsonToken.BOOLEAN || token == JsonToken.NUMBER) {
                in.skipValue();
                return null;
            }
            return delegate.read(in);
        }

        @SuppressWarnings("unchecked")
        private Collection<Object> newCollection() {
            try {
                return (Collection<Object>) raw.newInstance();
            } catch (Exception e) {
                return new ArrayList<Object>();
            }
        }
    }
}
