/*
 * Pairs a published channel record with one ConnectionInfo created per instance, and loads or adds
 * connection parameters keyed by the record's environment id and channel id.
 */
package com.talvalor.busClass.object;

import com.talvalor.vo.PublishedChannelVo;
import com.dranenor.exception.TransferException;

import java.sql.Connection;

public class PublishedChannel
{

    /**
     * Shared by both getConnectionInfo overloads, so the loading overload fills and returns this
     * same object.
     */
    private ConnectionInfo connectionInfo = new ConnectionInfo();
    private PublishedChannelVo publishedChannelVo = null;


    /**
     * Leaves the record null, so the loading overload and setParamConnection need an instance
     * built with the record-taking constructor.
     */
    public PublishedChannel()
    {

    }


    public PublishedChannel( PublishedChannelVo publishedChannelVo )
    {
        this.publishedChannelVo = publishedChannelVo;
    }


    public PublishedChannelVo getPublishedChannelVo()
    {
        return publishedChannelVo;
    }


    public ConnectionInfo getConnectionInfo()
    {
        return connectionInfo;
    }


    public ConnectionInfo getConnectionInfo( Connection conn )
        throws TransferException
    {
        connectionInfo.getListConnectionParameters( publishedChannelVo.getEnvId(), publishedChannelVo.getPubChaId() );
        return connectionInfo;
    }


    /**
     * Adds one parameter under the record's environment and channel ids.
     */
    public void setParamConnection( String prtCodParam, String prutAddnVal, String prpType )
    {
        connectionInfo.addParameterConnection( publishedChannelVo.getEnvId(),
                                               publishedChannelVo.getPubChaId(),
                                               prtCodParam,
                                               prutAddnVal,
                                               prpType );
    }
}
