package com.selnerix.json;

import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Base class for models that are read from and written to JSON through reflection
 * on methods annotated with {@link JsonInput} and {@link JsonField}.
 */
public class JsonModel extends TrackedModel {
	public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	public static final SimpleDateFormat RFC822 = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);
	public static final SimpleDateFormat WTF = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
	/**
	 * Parsing tries these in insertion order, SDF first, then RFC822, then WTF, and the first that
	 * parses wins. The instances are shared by every caller.
	 */
	public static final Collection<SimpleDateFormat> DATE_FORMATS = new ArrayList<SimpleDateFormat>(3);
	
	static {
		DATE_FORMATS.add(SDF);
		DATE_FORMATS.add(RFC822);
		DATE_FORMATS.add(WTF);
	}

	/**
	 * The body is empty, so the log_d calls print nothing, but their message strings are still
	 * built.
	 */
	@SuppressWarnings({ "unused"})
	static void log_d(String tag, String message){
	}

	/**
	 * Populates this object by invoking every {@link JsonInput}-annotated method
	 * whose key is present in the given JSON object.
	 */
	public void fromJSON(JSONObject it) {
		// getMethods returns only public methods, inherited ones included, so an annotation on a
		// non-public method is never seen.
		Method[] methods = this.getClass().getMethods();
		try {
			for (Method method : methods) {
				JsonInput annotation = (JsonInput)method.getAnnotation(JsonInput.class);
				// getInterfaces lists only interfaces this class declares directly. The first of
				// them with a JsonInput on a method of the same name and parameter types supplies
				// the key.
				if (annotation == null) {
					// check interface:
					Class<?>[] interfaces = this.getClass().getInterfaces();
					for (Class<?> interfaceClass : interfaces) {
						try {
							Method implementer = interfaceClass.getMethod(method.getName(), method.getParameterTypes());
							log_d("json","Found interface method " + implementer.getName());
							JsonInput implemented = (JsonInput)implementer.getAnnotation(JsonInput.class);
							if (implemented != null) {
								log_d("json","   with annotation " + implemented.key());
								annotation = implemented;
								break;
							}
						} catch (NoSuchMethodException e) {}
					}
				}
				if (annotation != null) {
					String key = annotation.key();
					log_d("json","trying to deserialize "+key);
					// An absent key leaves the setter uncalled, so the property keeps whatever
					// value it already had.
					if (it.has(key)) {
						// Lists of Strings or of JsonModels, Strings, and anything
						// convert() can build are passed to the setter.
						
						log_d("json","setting field value for '"+key+"' on "+this.getClass().getSimpleName());
						// Every annotated method must take at least one parameter, or types[0]
						// throws.
						Class<?>[] types = method.getParameterTypes();
						if (List.class.equals(types[0])) {
							JSONArray array = it.getJSONArray(key);
							// A non-array value makes getJSONArray throw JSONException. An empty
							// array skips the setter entirely.
							if (array != null && array.length() != 0) {
								// The parameter must be declared with a type argument, such as
								// List<String>. A raw List fails this cast.
								Type tipe = ((ParameterizedType)method.getGenericParameterTypes()[0])
									.getActualTypeArguments()[0];
								if (String.class.equals(tipe)) {
									List<String> arrayList = new ArrayList<String>(array.length());
									for (int i = 0; i < array.length(); i++) {
										arrayList.add(array.getString(i));
									}
									method.invoke(this, arrayList);
								} else {
									// Any element type other than String is treated as a JsonModel
									// subclass with a public no-arg constructor. An
									// InstantiationException skips only this key, and the loop
									// goes on.
									try {
										List<JsonModel> arrayList = new ArrayList<JsonModel>(array.length());
										for (int i = 0; i < array.length(); i++) {
											JsonModel stuff = ((Class<JsonModel>)tipe).newInstance();
											stuff.fromJSON(array.getJSONObject(i));
											arrayList.add(stuff);
										}
										method.invoke(this, arrayList);
									} catch (InstantiationException e) {
										e.printStackTrace();
									}
								}
							}
						} else if (String.class.equals(types[0])) {
							method.invoke(this, it.getString(key));
						} else {
							// convert returns null on failure. Passing that null to a primitive
							// parameter makes invoke throw IllegalArgumentException, which is not
							// caught here.
							method.invoke(this, convert(types[0],it,key));
						}
					}
				}
			}
		} catch (JSONException e) {
			// Any failure aborts the rest of the pass, and setters already invoked keep their
			// effects.
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Converts a JSON field into another object.  
	 * 
	 * If it's a {@link JsonModel}, then instantiates it and calls
	 * {@link JsonModel#fromJSON(JSONObject)} on it, with the value retrieved with the key.
	 * 
	 * int, float, boolean, {@link Uri} and {@link Date} (tried against each of
	 * {@link #DATE_FORMATS}) are handled directly.  Any other class must have a public
	 * constructor taking a single {@link String}, which is invoked with the field's
	 * String value.
	 * 
	 * @param clazz the Class to convert the field to
	 * @param it original JSON field, needed to unwrap some JsonModel types
	 * @param key the key in the JSON field for which we want the value
	 * @return an instance of the provided Class with the appropriate data from the key, or null on failure
	 */
	public static Object convert(Class<?> clazz, JSONObject it, String key) {
		Object result;
		try {
			// The key must be present. Otherwise this throws, and the catch below returns null.
			log_d("json","Converting '" + it.getString(key) + "' to " + clazz.getCanonicalName());
			if (JsonModel.class.isAssignableFrom(clazz)) {
				JsonModel model = (JsonModel)((Class<?>)clazz).newInstance();
				result = model;
				model.fromJSON(it.getJSONObject(key));
			} else if (int.class.equals(clazz)) {
				result = it.getInt(key);
			} else if (float.class.equals(clazz)) {
				// Parsed from the string form, so both 1.5 and "1.5" become 1.5f.
				result = new Float(it.getString(key));
			} else if (boolean.class.equals(clazz)) {
				result = it.getBoolean(key);
			} else if (Uri.class.equals(clazz)) {
				result = Uri.parse(it.getString(key));
			} else if (Date.class.equals(clazz)) {
				for (SimpleDateFormat sdf : DATE_FORMATS) {
					try {
						// SimpleDateFormat.parse(String) needs only a leading match. For example,
						// "2014-03-05 12:00:00" is taken by SDF, and later formats are not tried. The
						// formats are shared by the request threads, and a parse must not overlap.
						synchronized (sdf) { return sdf.parse(it.getString(key)); }
					} catch (ParseException e) {}
				}
				Log.w("json","Unparseable date " + it.getString(key));
				return null;
			} else {
				// The fallback needs a public constructor taking one String.
				Constructor<?> constructor = clazz.getConstructor(String.class);
				result = constructor.newInstance(it.getString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Serializes to JSON all methods annotated with JsonField into the provided {@link JSONStringer} 
	 * object.  Allows us to daisy chain the serialization of our java field objects so that you can
	 * wrap up the outermost object in a single array or object to complete and call {@link JSONStringer#toString()}
	 * once, and get a single string that serializes the whole object graph.
	 * 
	 * @param stringer a {@link JSONStringer} into which all serialized data will be assembled
	 * @return the same JSONStringer with the appropriate JSON inserted, so that you can daisy chain them.
	 */
	public JSONStringer toJSON(JSONStringer stringer) {
		try {
			for (Method method: this.getClass().getMethods()) {
				JsonField annotation = (JsonField) method.getAnnotation(JsonField.class);
				if (annotation != null) {
					String key = annotation.key();
					log_d("json","getting field value for '"+key+"' on "+this.getClass().getSimpleName());
					// Annotated getters must take no arguments.
					Object result = method.invoke(this);
					// Null values are left out of the output altogether.
					if (result != null) {
						if (result instanceof JsonModel) {
							// The nested model is rendered to text and then parsed back, so
							// value() writes an object and not a quoted string.
							stringer.key(key).value(new JSONObject(toJSON((JsonModel)result, annotation.recursive())));
						} else if (result instanceof Collection<?>) {
							try {
								// If the elements aren't JsonModels, toJSONArray throws
								// ClassCastException when it reads the first element, and control
								// lands in the fallback below.
								Collection<JsonModel> coll = (Collection<JsonModel>)result;
								stringer.key(key).value(new JSONArray(toJSONArray(coll, annotation.recursive())));
							} catch (ClassCastException e) {
								Log.w("json",method.getName() + " returned a Collection of non-JSONReadWriteables.");
								try {
									Collection<String> strs = (Collection<String>) result;
									// key(key) above already ran before toJSONArray threw, so this
									// bare value completes that pair.
									stringer.value(new JSONArray(toJSONArrayOfStrings(strs)));
								} catch (ClassCastException ee) {
									ee.printStackTrace();
									Log.w("json","NOR were they Strings!  (from " + method.getName() + ")");
									stringer.value(new JSONArray((Collection<?>) result));
								}
							}
						} else if (result instanceof Date) {
							// we're going to force our own date format to be consistent in every use case
							synchronized (SDF) { stringer.key(key).value(SDF.format((Date)result)); }
						} else {
							// Numbers, booleans and other objects are written as their toString()
							// text, so 3 becomes "3".
							stringer.key(key).value(result.toString());
						}
					}
				}					
			}
			// The caller gets back the same stringer. Its enclosing object or array is still open.
			return stringer;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}	
	}
	
	/**
	 * A null model gives null, and recurseReferences is not read. On JSONException the result
	 * falls back to it.toString().
	 */
	public static String toJSON(JsonModel it, boolean recurseReferences) {
		String result;
		if (it == null) {
			result = null;
		} else {
			try {
				result = it.toJSON(new JSONStringer().object())
					.endObject()
					.toString();
				Log.i("json","Serialization result: " + result);
			} catch (JSONException e) {
				e.printStackTrace();
				result = it.toString();
			}
		}
		return result;
	}
	
	/**
	 * Invoke {@link JSONStringer#toString()} to convert a Collection
	 * of objects in this format to a JSON string of an array of objects
	 * containing their declared fields.
	 * 
	 * @param coll the models to serialize
	 * @param recurseReferences currently unused
	 * @return the JSON array string, or an empty string on error
	 */
	public static String toJSONArray(Collection<? extends JsonModel> coll, boolean recurseReferences) {
		String result;
		try {
			// Each element gets its own object() and endObject() around toJSON. An empty
			// collection yields "[]", and a JSONException yields "".
			JSONStringer stringer = new JSONStringer().array();
			for (JsonModel object: coll) {
				stringer.object();
                object.toJSON(stringer);
                stringer.endObject();
			}
			stringer.endArray();
			result = stringer.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	/**
	 * Returns "" on JSONException, and "[]" for an empty collection.
	 */
	public static String toJSONArrayOfStrings(Collection<String> coll) {
		String result = "";
		try {
			JSONStringer stringer = new JSONStringer().array();
			for (String object: coll) {
				stringer.value(object);
			}
			stringer.endArray();
			result = stringer.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	/**
	 * Each element is built through a public no-arg constructor. Elements that fail are skipped,
	 * so the result can be shorter than coll. RuntimeExceptions thrown by fromJSON are not caught
	 * here.
	 */
	public static <T extends JsonModel> List<T> fromJSONArray(JSONArray coll, Class<T> clazz) {
		List<T> result = new ArrayList<T>(coll.length());
		for (int i = 0; i < coll.length(); i++) {
			try {
				Constructor<? extends JsonModel> constructor = clazz.getConstructor();
				JsonModel item = constructor.newInstance();
				item.fromJSON(coll.getJSONObject(i));
				result.add((T)item);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
