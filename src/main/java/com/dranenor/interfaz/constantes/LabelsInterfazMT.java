package com.dranenor.interfaz.constantes;

/**
 * Names of the attributes the configuration screens read and write. Each value is its constant's
 * name without the ATT_ prefix, so two constants must never share a value.
 */
public class LabelsInterfazMT 
  {
    //Variables generales de cualquier interfaz.
    public static final String ATT_MT_OPCION_CONFIGURACION_STR = "MT_OPCION_CONFIGURACION_STR";
    
    //Configuración de los canales de transferencia.
    public static final String ATT_MT_ID_CANAL_TRANSFERENCIA_NUM         = "MT_ID_CANAL_TRANSFERENCIA_NUM";
    /**
     * The _STR and _NUM endings in a name are repeated in its value, so a key shows what kind of
     * value it holds.
     */
    public static final String ATT_MT_NOMBRE_CANAL_TRANSFERENCIA_STR     = "MT_NOMBRE_CANAL_TRANSFERENCIA_STR";
    public static final String ATT_MT_IS_SINCR_CANAL_TRANSFERENCIA_STR   = "MT_IS_SINCR_CANAL_TRANSFERENCIA_STR";
    public static final String ATT_MT_EJECUTABLE_CANAL_TRANSFERENCIA_STR = "MT_EJECUTABLE_CANAL_TRANSFERENCIA_STR";
    
    //Variable auxiliar para nombrar el objeto en la grilla de los canales de transferencia.
    public static final String ATT_MT_SEL_CANAL_STR = "MT_SEL_CANAL_STR";
    
    //Variables temporales al agregar un canal de transferencia.
    public static final String ATT_MT_TMP_NOMBRE_CANAL_TRANSFERENCIA_STR     = "MT_TMP_NOMBRE_CANAL_TRANSFERENCIA_STR";
    /**
     * The TMP keys are separate from the stored keys above so that a half-edited channel is held
     * apart from the saved one until it is accepted.
     */
    public static final String ATT_MT_TMP_IS_SINCR_CANAL_TRANSFERENCIA_STR   = "MT_TMP_IS_SINCR_CANAL_TRANSFERENCIA_STR";
    public static final String ATT_MT_TMP_ID_CANAL_TRANSFERENCIA_NUM         = "MT_TMP_ID_CANAL_TRANSFERENCIA_NUM";
    public static final String ATT_MT_TMP_EJECUTABLE_CANAL_TRANSFERENCIA_STR = "MT_TMP_EJECUTABLE_CANAL_TRANSFERENCIA_STR";
    
    
    //Configuración de las APIAs que está configurada en el remoto.
    public static final String ATT_MT_REMOTE_APP_IP_STR       = "MT_REMOTE_APP_IP_STR";
    /**
     * One group per remote application. The SEL key after it names the selected row, and the TMP
     * group that follows holds its values while they are being edited.
     */
    public static final String ATT_MT_REMOTE_APP_IS_APIA_STR  = "MT_REMOTE_APP_IS_APIA_STR";
    public static final String ATT_MT_REMOTE_APP_NOMBRE_STR   = "MT_REMOTE_APP_NOMBRE_STR";
    public static final String ATT_MT_REMOTE_APP_PORT_STR     = "MT_REMOTE_APP_PORT_STR";
      //Variable auxiliar para el id de la APIA
    public static final String ATT_MT_REMOTE_APP_SEL_STR       = "MT_REMOTE_APP_SEL_STR";

    //Variables Temporales para editar la APIA
    public static final String ATT_MT_TMP_REMOTE_APP_IP_STR       = "MT_TMP_REMOTE_APP_IP_STR";
    public static final String ATT_MT_TMP_REMOTE_APP_IS_APIA_STR  = "MT_TMP_REMOTE_APP_IS_APIA_STR";
    public static final String ATT_MT_TMP_REMOTE_APP_NOMBRE_STR   = "MT_TMP_REMOTE_APP_NOMBRE_STR";
    public static final String ATT_MT_TMP_REMOTE_APP_PORT_STR     = "MT_TMP_REMOTE_APP_PORT_STR";
    
    
    //Configuración de los canales que tiene configurada cada APIA en el remoto.
    public static final String ATT_MT_REMOTE_CHANNEL_ID_NUM        = "MT_REMOTE_CHANNEL_ID_NUM";    
    /**
     * Remote channel keys follow the same pattern: stored values, a SEL key, then TMP copies that
     * are used during editing.
     */
    public static final String ATT_MT_REMOTE_CHANNEL_PORT_STR      = "MT_REMOTE_CHANNEL_PORT_STR";    
    public static final String ATT_MT_REMOTE_CHANNEL_SEL_STR       = "MT_REMOTE_CHANNEL_SEL_STR";    
    public static final String ATT_MT_REMOTE_CHANNEL_CANAL_NUM     = "MT_REMOTE_CHANNEL_CANAL_NUM";
    //Temporales para editar
    public static final String ATT_MT_REMOTE_CHANNEL_TMP_CANAL_NUM     = "MT_REMOTE_CHANNEL_TMP_CANAL_NUM";
    public static final String ATT_MT_REMOTE_CHANNEL_TMP_ID_NUM         = "MT_REMOTE_CHANNEL_TMP_ID_NUM";
    public static final String ATT_MT_REMOTE_CHANNEL_TMP_PORT_STR       = "MT_REMOTE_CHANNEL_TMP_PORT_STR";
    /**
     * The parameter id and value exist only as TMP keys, with no stored pair in this class.
     */
    public static final String ATT_MT_REMOTE_CHANNEL_TMP_PARAMETER_ID_STR     = "MT_REMOTE_CHANNEL_TMP_PARAMETER_ID_STR";
    public static final String ATT_MT_REMOTE_CHANNEL_TMP_PARAMETER_VALUE_STR  = "MT_REMOTE_CHANNEL_TMP_PARAMETER_VALUE_STR";
        
    
    
    //Canales que siempre tiene que publicar nuestra aplicación.
    public static final String ATT_MT_PUBLISH_CHANNEL_LST_CHANNEL_NUM   = "MT_PUBLISH_CHANNEL_LST_CHANNEL_NUM";    
    /**
     * These keys cover the channels this application always publishes.
     */
    public static final String ATT_MT_PUBLISH_CHANNEL_STATUS_STR        = "MT_PUBLISH_CHANNEL_STATUS_STR";    
    
    
    /**
     * The port and id keys are grouped with the other publish-channel keys even though a blank gap
     * separates them.
     */
    public static final String ATT_MT_PUBLISH_CHANNEL_PORT_STR          = "MT_PUBLISH_CHANNEL_PORT_STR";
    public static final String ATT_MT_PUBLISH_CHANNEL_ID_NUM            = "MT_PUBLISH_CHANNEL_ID_NUM";
    
   
        
  }
