uniform mat4 mMatrix;
uniform float uTime;
attribute vec4 aVertex;
attribute vec2 aTexture;
varying vec2 vTexture;

void main() {
    vTexture = aTexture;
    gl_Position = mMatrix * vec4(aVertex.xy * uTime, aVertex.z, 1.0);
}
