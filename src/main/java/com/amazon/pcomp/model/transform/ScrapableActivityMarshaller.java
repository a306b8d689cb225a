/*
 * Builds the request for the Scrapable call, which takes no parameters. The input is never read,
 * so the null that the client passes is never touched, and the request always carries an empty
 * structure under the Scrapable operation name.
 */
package com.amazon.pcomp.model.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.StructureValue;

public class ScrapableActivityMarshaller implements Marshaller<ClientInput>
{
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.amazon.CoralAndroidClient.ClientBase.Marshaller#marshal(com.amazon
     * .CoralAndroidClient.ClientBase.ClientInput)
     */
    @Override
    public ClientRequest marshal( ClientInput clientInput )
    {
        // This structure stays empty because the call has no parameters to send.
        StructureValue structureValue = new StructureValue( );
        ClientRequest clientRequest = new ClientRequest(
                "com.amazon.pcomp.model.BITProductCompassService.Scrapable",
                structureValue );

        return clientRequest;
    }
}
