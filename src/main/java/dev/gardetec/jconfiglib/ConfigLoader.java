/*
 * Turns a YAML file into an instance of a config class whose field initializers are the defaults,
 * using only the fields marked with ConfigField. When the file is missing, the defaults are
 * written out with their comments and the fresh instance is returned. Otherwise the parsed map
 * overwrites each marked field whose name is a key, after convert checks the value against the
 * field's declared type and adapts it. configFields gives both paths the same fields under the
 * same names.
 */
package dev.gardetec.jconfiglib;

import java.io.IOException;
import java.io.Reader;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads a class's @ConfigField fields from a YAML file, writing the file with the defaults when it
 * is missing.
 */
public class ConfigLoader {
    private final Path path;
    private final Logger logger;

    public ConfigLoader(String path, Logger logger) {
        this.path = Path.of(path);
        this.logger = logger;
    }

    /**
     * Any failure from the constructor, the parser or convert is thrown to the caller rather than
     * logged, so no partly loaded object is ever returned.
     */
    public <T> T loadConfig(Class<T> type) throws Exception {
        T config = type.getDeclaredConstructor().newInstance();
        // A missing file is created with the defaults and not read back, so the returned object
        // holds the initializers' values.
        if (Files.notExists(path)) {
            writeDefaults(config);
            logger.info("Wrote the default config to " + path);
            return config;
        }
        Map<?, ?> values;
        try (Reader reader = Files.newBufferedReader(path)) {
            // An empty file parses to null, which the check below treats as every key missing; a
            // top-level list or scalar fails the Map assignment with ClassCastException.
            values = new Yaml().load(reader);
        }
        for (Field field : configFields(type)) {
            // A key that the file lacks keeps its default.
            if (values != null && values.containsKey(field.getName())) {
                // A key that is present with a null value is not skipped: convert matches no
                // branch for null and throws.
                field.set(config, convert(values.get(field.getName()), field.getGenericType(), field.getName()));
            }
        }
        logger.info("Loaded the config from " + path);
        return config;
    }

    private void writeDefaults(Object config) throws IOException, IllegalAccessException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Yaml yaml = new Yaml(options);
        StringBuilder out = new StringBuilder();
        for (Field field : configFields(config.getClass())) {
            String comment = field.getAnnotation(ConfigField.class).comment();
            // Each comment line becomes its own line with trailing spaces cut, so a blank line
            // inside the comment is written as a bare #.
            if (!comment.isEmpty()) comment.lines().forEach(line -> out.append(("# " + line).stripTrailing()).append('\n'));
            // Dumping a one-entry map per field lets its comment sit right above it, and block
            // style writes nested lists and maps as indented lines; Map.of throws
            // NullPointerException when a field's default is null.
            out.append(yaml.dump(Map.of(field.getName(), field.get(config)))).append('\n');
        }
        // A bare file name has no parent directory to create.
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        Files.writeString(path, out);
    }

    /**
     * Only fields declared on the class itself count, not inherited ones; setAccessible lets
     * private fields be read and set.
     */
    private static List<Field> configFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(ConfigField.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The YAML value as the declared type, generics included; YAML gives doubles for floats. */
    private static Object convert(Object value, Type type, String key) {
        if (type instanceof ParameterizedType generic) {
            Type[] args = generic.getActualTypeArguments();
            // Elements are converted one by one against the element type, so a List<Float> read as
            // [1, 2.5] becomes [1.0f, 2.5f].
            if (generic.getRawType() == List.class && value instanceof List<?> list) {
                List<Object> out = new ArrayList<>();
                for (Object element : list) out.add(convert(element, args[0], key));
                return out;
            }
            if (generic.getRawType() == Map.class && value instanceof Map<?, ?> map) {
                // Keys and values are both converted; the result is a HashMap, so the file's key
                // order is not kept.
                Map<Object, Object> out = new HashMap<>();
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    out.put(convert(entry.getKey(), args[0], key), convert(entry.getValue(), args[1], key));
                }
                return out;
            }
        } else if ((type == float.class || type == Float.class) && value instanceof Number number) {
            return number.floatValue();
        } else if (MethodType.methodType((Class<?>) type).wrap().returnType().isInstance(value)) {
            // int, boolean and String, boxed for the check; an int given as 1.5 is refused.
            return value;
        }
        // A list or map field given a value of the wrong shape also ends here, for example a
        // List<String> field given a plain string.
        throw new IllegalArgumentException("Config key '" + key + "' has " + value + ", which is not a " + type.getTypeName());
    }
}
