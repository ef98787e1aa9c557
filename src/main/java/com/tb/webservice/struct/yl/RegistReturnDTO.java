/*
 * Carries the result code and error message of a registration call. formatFromXml hands the reply
 * to a private SAX handler, which writes result from the integer text of the result element and
 * error from the error element into this object, leaving other elements aside. On a reported parse
 * failure, a fixed code and a message holding the raw XML overwrite both.
 */
package com.tb.webservice.struct.yl;

import com.tb.webservice.api.XMLBaseHandler;

import org.xml.sax.SAXException;

/**
 * 类说明：注册接口返回结果
 */
public class RegistReturnDTO extends BaseReturnDTO
{
    private static final long serialVersionUID = 1L;
    
    public RegistReturnDTO()
    {
        super();
    }
    
    public RegistReturnDTO( int result, String errmessage )
    {
        // Forwards both values to the BaseReturnDTO constructor, for results created without
        // parsing XML.
        super( result, errmessage );
    }
    
    public RegistReturnDTO formatFromXml( String p_retxml )
    {
        ResultContentHandler rch = new ResultContentHandler();
        if ( rch.parse( p_retxml ) == false )
        {
            // Whatever the handler stored before parse returned false is overwritten here.
            setResult( 10002 );
            setError( "parse xml fail,xml = " + p_retxml );
        }
        return this;
    }
    
    private class ResultContentHandler extends XMLBaseHandler
    {
        
        @Override
        public void endElement( String uri, String localName, String qName )
                throws SAXException
        {
            // Only elements with non-empty buffered text are dispatched, so an empty result
            // element never reaches Integer.parseInt.
            if ( mstringBuilderParmxmlBuffer != null
                    && mstringBuilderParmxmlBuffer.length() > 0 )
            {
                String retString = mstringBuilderParmxmlBuffer.toString();
                if ( "result".equals( super.getTagName() ) )
                {
                    RegistReturnDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    RegistReturnDTO.this.setError( retString );
                }
            }
            super.endElement( uri, localName, qName );
        }
    }
}
