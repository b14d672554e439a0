package biz.lanrevik.apia.vo.other;

import biz.lanrevik.sdk.util.SecurityUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Base64;

/**
 * Configuration data representation
 */
public class ConfigurationVo
implements Serializable
{
	private static final long serialVersionUID = 5822922970446666170L;

	/***********************************************************
	 ****************** DATA *************************
	 ***********************************************************/
	/**The pass phrase to cipher data*/
	public String phrase;
	
	/**The IV to use during the decipherment*/
	public String iv;
	
	/**The salt used to cipher data*/
	public String salt;	
	
	/***********************************************************
	 ****************** METHODS *************************
	 ***********************************************************/
	
	/**
	 * Serializes and base 64 encode the given configuration.
	 * @param configuration the configuration to serialize.
	 * @return the serialised data.
	 * @throws Exception if a problem occurs.
	 */
	public static String serialize(ConfigurationVo configuration) throws Exception
	{		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);                         
		oos.writeObject(configuration);
		oos.flush();                         
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}
	
	/**
	 * Deserializes the given data.
	 * @param data the data to deserialise.
	 * @return the data.
	 * @throws Exception if a problem occurs.
	 */
	public static ConfigurationVo deserialize(String data) throws Exception
	{
		byte[] deserializedData = Base64.getMimeDecoder().decode(data.trim());    
		ByteArrayInputStream bis = new ByteArrayInputStream(deserializedData);
		ObjectInputStream ois = new ObjectInputStream(bis)
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				if (!ConfigurationVo.class.getName().equals(desc.getName()))
				{
					throw new InvalidClassException(desc.getName(), "Unexpected class in configuration data");
				}
				return super.resolveClass(desc);
			}
		};
		return (ConfigurationVo) ois.readObject();
	}
}
